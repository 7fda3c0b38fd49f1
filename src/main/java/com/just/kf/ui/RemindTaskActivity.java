/*
 * Shows the signed-in user's reminder tasks in a pull-to-refresh list and turns server replies
 * into changes to that list. A header refresh sends a006_alert_query. onNetworkChanged handles
 * replies with request id 1 and dispatches on the header's function name to rebuild, shrink or
 * patch the adapter's JSON array. Delete and status-toggle requests carry the row's position or
 * tag as their local object, so the reply handler knows which row to change. Reply id 2 only
 * resets the refresh view. Tapping a row or the add button opens RemindTaskAddActivity, and a new
 * intent flagged bk_is_update reloads the list.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.widget.listview.ListViewCompat;
import com.just.basicframework.widget.listview.PullToRefreshView;
import com.just.basicframework.widget.swicthbutton.SwitchButton;
import com.just.kf.R;
import com.just.kf.adapter.RemindTaskAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.holder.RemindTaskTag;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONObject;

/**
 * 提醒任务列表
 */
public class RemindTaskActivity extends BasicSherlockActivity implements PullToRefreshView.OnHeaderRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener, View.OnLongClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 新增按钮
     */
    private ImageView addButton;

    /**
     * 列表
     */
    private ListViewCompat listView;

    /**
     * 刷新
     */
    PullToRefreshView refreshView;

    /**
     * adapter 数据列表
     */
    private RemindTaskAdapter adapter;

    /**
     * Load-more is switched off on both the refresh view and the list, so the header refresh is
     * the only way rows arrive. The first refresh is posted to the view's queue, so it runs after
     * this method has returned and the views are in place.
     */
    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);
        setContentView(R.layout.ac_remind_task);
        listView = (ListViewCompat) findViewById(R.id.lve_remind_task);
        refreshView = (PullToRefreshView) findViewById(R.id.ptrv_refresh_view);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.post(new RemindTaskRefreshRunnable(this));
        listView.setEnableLoadMore(false);
        listView.setOnItemClickListener(this);
    }

    /**
     * Adds the back icon on the left, with its left margin taken from a dimension resource;
     * onClick matches the view by identity against this field.
     */
    @Override
    protected final void onSetupLeftToolbar(LinearLayout layout) {
        super.onSetupLeftToolbar(layout);
        // 返回按钮
        backButton = this.createIconView(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        LinearLayout.LayoutParams paramsb =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsb.leftMargin = (int) (getResources().getDimension(R.dimen.button_back_left_margin));
        layout.addView(backButton, paramsb);
    }

    /**
     * Reads ResponseMessage from the event on request id 1 and branches on the header's function
     * name. Each branch shows the header's info text through ToastManager, except a successful
     * query.
     */
    @Override
    public final void onNetworkChanged(ResponseEvent event, int requestId) {
        super.onNetworkChanged(event, requestId);
        if (requestId == 1) {
            ResponseMessage responseInfo = (ResponseMessage) event.resObj;
            String reqType = responseInfo.getHeader().getFunc();
            // A query reply counts as success only when the status is "200" and datatype is 1.
            // Then a new adapter is built from the body's "list" array; on any other reply the
            // list is emptied. Either way, the header refresh is ended.
            if ("a006_alert_query".equals(reqType)) {
                if (refreshView != null && listView != null) {
                    if ("200".equals(responseInfo.getHeader().getStatus())
                            && responseInfo.getHeader().getDatatype() == 1) {
                        adapter = new RemindTaskAdapter(this, responseInfo.getBody().optJSONArray("list"));
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastManager.getInstance().showMessage(this, responseInfo.getHeader().getInfo());
                        listView.setAdapter(null);
                    }
                    refreshView.onHeaderRefreshComplete();
                }
            } else if ("a006_alert_delete".equals(reqType)) {
                if (adapter != null) {
                    ToastManager.getInstance().showMessage(this, responseInfo.getHeader().getInfo());
                    if ("200".equals(responseInfo.getHeader().getStatus())) {
                        // The local object is the Integer position stored in onClick, so the row
                        // is dropped from the cached array without querying the list again.
                        adapter.getData().remove((Integer) responseInfo.getLocalObj());
                        adapter.notifyDataSetChanged();
                    }
                }

            } else if ("a006_alert_updatestatus".equals(reqType)) {
                ToastManager.getInstance().showMessage(this, responseInfo.getHeader().getInfo());
                if ("200".equals(responseInfo.getHeader().getStatus())) {
                    RemindTaskTag tag = (RemindTaskTag) responseInfo.getLocalObj();
                    // The tag is the one attached in onCheckedChanged, so tag.position points at
                    // the row whose switch was flipped.
                    JSONObject json = adapter.getData().optJSONObject(tag.position);

                    // 设置状态
                    json.put("status", json.optInt("status") == 0 ? 1 : 0); // 设置缓存状态
                    adapter.notifyDataSetChanged();
                } else {
                    RemindTaskTag tag = (RemindTaskTag) responseInfo.getLocalObj();
                    // Clearing tag.checked makes onCheckedChanged skip sending a request while the
                    // switch is flipped back after a failed update. The flag is set again right
                    // after.
                    tag.checked = false;
                    tag.statusSwitch.setChecked(!tag.statusSwitch.isChecked());// 恢复开关状态
                    tag.checked = true;
                }
            }

        } else if (requestId == 2) {
            // Request id 2 only returns the pull-to-refresh view to its idle state.
            if (refreshView != null) {
                refreshView.reset();
            }
        }
    }

    @Override
    protected final void onSetupCenterToolbar(LinearLayout layout) {
        super.onSetupCenterToolbar(layout);
        TextView title = this.createNavTitle(R.string.remind_task_title);
        layout.addView(title);
    }

    /**
     * Adds the "new" icon on the right; onClick opens the add screen when this view is clicked.
     */
    @Override
    protected final void onSetupRightToolbar(LinearLayout layout) {
        super.onSetupRightToolbar(layout);
        // 新增
        addButton = this.createIconView(R.drawable.ic_new_add);
        addButton.setOnClickListener(this);
        LinearLayout.LayoutParams paramsb =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsb.rightMargin = (int) (getResources().getDimension(R.dimen.button_right_margin));
        layout.addView(addButton, paramsb);
    }

    /**
     * Sends a status update only when the row's tag has checked set, which the reply handler
     * clears while it reverts a switch. The status sent is "1" when the switch is now on and "0"
     * when off. The tag rides along as the local object so the reply can patch or revert that same
     * row.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RemindTaskTag tag = (RemindTaskTag) buttonView.getTag();
        if (tag != null && adapter != null) {
            if (tag.checked) {
                JSONObject obj = adapter.getData().optJSONObject(tag.position);
                String userNumber = KFApplication.getInstance().getUserName();
                SwitchButton sButton = (SwitchButton) buttonView;
                JSONObject params =
                        RequestParams.buildJson("usernumber", userNumber, "seqId", obj.optString("seqid"),
                                "status", sButton.isChecked() ? "1" : "0");
                ApiRequest messageInfo =
                        new ApiRequest("a006_alert_updatestatus", params, this);
                messageInfo.setLocalObj(tag);
                RequestManager.getInstance().submit(this, messageInfo);
            }
        }
    }

    /**
     * The back icon finishes the screen, and any other view falls through to the id switch after
     * the add-icon check. jbf_button1 deletes the row named by its tag's position. menu_btn_update
     * reads an Integer tag and opens the record at tag minus one; for example, a tag of 3 opens
     * index 2.
     */
    @Override
    public void onClick(View v) {
        if (backButton == v) {
            this.finishWithAnimation();
        } else {
            if (addButton == v) {
                startActivity2(RemindTaskAddActivity.class);
            }

            int id = v.getId();
            switch (id) {
                case R.id.jbf_button1:
                    if (v != null && adapter != null) {
                        RemindTaskTag tag = (RemindTaskTag) v.getTag();
                        JSONObject obj = adapter.getData().optJSONObject(tag.position);
                        JSONObject params =
                                RequestParams.buildUserJson(KFApplication.getInstance().getUserName(),
                                        obj.optString("seqid"));
                        ApiRequest messageInfo =
                                new ApiRequest("a006_alert_delete", params, this);
                        // The position is boxed as an Integer because the delete branch of
                        // onNetworkChanged casts the local object back to Integer.
                        messageInfo.setLocalObj(Integer.valueOf(tag.position));
                        RequestManager.getInstance().submit(this, messageInfo);
                    }
                    break;
                case R.id.menu_btn_update:
                    int pos = (Integer) v.getTag();
                    JSONObject json = adapter.getData().optJSONObject(pos - 1);
                    Bundle bundle = new Bundle();
                    bundle.putString("bk_json_obj_str", json.toString());
                    bundle.putString("BK_ACTIVITY_TITLE", "修改提醒");
                    startActivityWithExtras(RemindTaskAddActivity.class, bundle);
                default:
                    break;
            }

        }
    }

    /**
     * The query carries only the user name; the a006_alert_query branch of onNetworkChanged fills
     * the list and ends the refresh.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        JSONObject params = RequestParams.buildJson(KFApplication.getInstance().getUserName());
        ApiRequest messageInfo = new ApiRequest("a006_alert_query", params, this);
        messageInfo.markDone();
        RequestManager.getInstance().submit(this, messageInfo);
    }

    /**
     * Uses the list position directly as the index into the adapter's array, and passes the row as
     * a JSON string with an edit title to RemindTaskAddActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            JSONObject json = adapter.getData().optJSONObject(position);
            Bundle bundle = new Bundle();
            bundle.putString("bk_json_obj_str", json.toString());
            bundle.putString("BK_ACTIVITY_TITLE", "修改提醒");
            startActivityWithExtras(RemindTaskAddActivity.class, bundle);
        }

    }

    /**
     * Returns false, so long presses are not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * A returning intent with bk_is_update set to true posts a reload so the list shows the edited
     * or added task. Intents without the flag change nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getBooleanExtra("bk_is_update", false)) {
                if (refreshView != null) {
                    refreshView.post(new RemindTaskReloadRunnable(this));// 刷新列表
                }
            }
        }
    }

}
