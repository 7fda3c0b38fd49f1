/*
 * Shows a paged list of lost-and-found records fetched from a server, with an optional filter
 * panel for train date, train code and keyword. A refresh copies the filter inputs into the
 * trainDate, trainCode and keyword fields and resets lastId to 0. Load-more reuses those stored
 * values and sends the rowid of the last loaded item as a cursor. Both paths go through
 * requestList, whose response arrives in onNetworkChanged and either replaces the adapter or
 * appends to its data. filterApplied is set when a request is built and read and cleared when its
 * response arrives, so the pair assumes one request at a time.
 */
package com.just.kf.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.LostAndFoundAdapter;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.RequestParams;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 失物招领
 */
public class LostAndFoundActivity extends BasicSherlockActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ListViewExt.IXListViewListener{
	private ImageView backButton;
	private ImageView filterButton;
	private LinearLayout queryArea = null;
	ListViewExt listView = null;
	private LostAndFoundAdapter adapter = null;
	
	//查询条件
	private LinearLayout trainDateLayout = null;
	private TextView trainDateText = null;
	private EditText trainCodeEdit = null;
	private EditText keywordEdit = null;
	private Button queryButton = null;
	private Button resetButton = null;
	
	private Date selectedDate;//选中的日期
	private String trainDate;//车次日期
	private String trainCode;//车次编号
	private String keyword;//搜索关键字
	
	/**
	 * Rowid of the last loaded record, sent as the paging cursor; 0 means fetch from the start.
	 */
	private long lastId = 0;
	/**
	 * 1 when the latest request carried any filter value, else 0; the response handler uses it to
	 * decide whether load-more is offered.
	 */
	private int filterApplied = 0;
	
	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_lost_and_found);		
		
		//get bundle data
		selectedDate = (Date) AndroidUtil.getSerializable(savedInstanceState, getIntent(), "bk_date_picker_curr_sel");
		
		//init query ui
		trainDateLayout = (LinearLayout) findViewById(R.id.ll_train_date);
		trainDateText = (TextView) findViewById(R.id.tv_train_date);
		trainCodeEdit = (EditText) findViewById(R.id.et_train_code);
		keywordEdit = (EditText) findViewById(R.id.et_keyword);
		queryButton = (Button) findViewById(R.id.btn_query);
		resetButton = (Button) findViewById(R.id.btn_reset);
		queryArea = (LinearLayout) findViewById(R.id.ll_query_area);
		trainDateLayout.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		
		//init listview
		listView = (ListViewExt) findViewById(R.id.lve_lost_and_found);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);//开启item点击监听
		listView.setAutoLoadMore(true);//开启自动加载
		listView.setPullLoadEnable(false);//关闭加载更多显示
		listView.setAdapter(adapter);
		// Queued on the view's message queue, so the first fetch runs after this setup method has
		// returned.
		listView.post(new LostAndFoundRefreshTask(this));
	}
	
	@Override
	protected final void onSetupLeftToolbar(LinearLayout leftPanel) {
		super.onSetupLeftToolbar(leftPanel);
		//init back button
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		// set margin
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		leftPanel.addView(backButton, btnParams);
	}
	@Override
	protected final void onSetupCenterToolbar(LinearLayout centerPanel) {
		super.onSetupCenterToolbar(centerPanel);
		centerPanel.addView(createNavTitle(R.string.lost_and_found_title));
	}
	@Override
	protected final void onSetupRightToolbar(LinearLayout rightPanel) {
		super.onSetupLeftToolbar(rightPanel);
		//init filter button
		filterButton = createIconView(R.drawable.ic_conversation_title_right_btn);
		filterButton.setOnClickListener(this);
		// set margin
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.rightMargin = (int) getResources().getDimension(R.dimen.button_right_margin);
		rightPanel.addView(filterButton, btnParams);
		
		// A date carried in by the launching intent or by saved state opens the filter panel at
		// once.
		if (selectedDate != null) {
			toggleQueryArea();
		}
	}
	
	/**
	 * The filter button's selected state is the only record of whether the panel is shown.
	 */
	private void toggleQueryArea() {
		//show or hide queryArea
		if (filterButton.isSelected()) {
			queryArea.setVisibility(View.GONE);
			filterButton.setSelected(false);
		} else {
			queryArea.setVisibility(View.VISIBLE);
			filterButton.setSelected(true);
		}
	}
	
	@SuppressLint("DefaultLocale")
	private void requestList(String lastId, String trainDate, String trainCode, String keyword) {
		// isFilter stays "1" unless all three values are null or blank; for example trainDate
		// null, trainCode "  " and keyword "bag" still give "1".
		String isFilter = "1";
		if ((trainDate == null || trainDate.trim().length() == 0)
				&& (trainCode == null || trainCode.trim().length() == 0)
				&& (keyword == null || keyword.trim().length() == 0)) {
			isFilter = "0";
			filterApplied = 0;
		} else {
			filterApplied = 1;
		}
		
		// Blank values are sent as "-1", and the train code is upper-cased, so "g123" is sent as
		// "G123".
		if (trainDate == null || trainDate.trim().length() == 0)
			trainDate = "-1";
		if (trainCode == null || trainCode.trim().length() == 0)
			trainCode = "-1";
		else
			trainCode = trainCode.toUpperCase();
		if (keyword == null || keyword.trim().length() == 0)
			keyword = "-1";
		
		JSONObject params = RequestParams.buildJson(
				"lastId", lastId, 
				"isFilter", isFilter, 
				"trainDate", trainDate, 
				"trainCode", trainCode,
				"keyword", keyword);
		ApiRequest request = new ApiRequest("a006_losegood_query2", params, this);
		RequestManager.getInstance().submit(this, request);
	}
	
	@Override
	public final void onNetworkChanged(ResponseEvent event, int resultType) {
		super.onNetworkChanged(event, resultType);
		// resultType 1 is a completed response and 2 a failed request.
		if(resultType == 1){
			ResponseMessage response = (ResponseMessage) event.resObj;
			if (listView == null) {
				return;
			}
			// Only status "200" with datatype 1 is read as carrying a "list" array.
			if ("200".equals(response.getHeader().getStatus()) && response.getHeader().getDatatype() == 1) {
				JSONArray jArray = response.getBody().optJSONArray("list");
				
				// Load-more appends to the adapter's existing array in place; any other response
				// replaces the adapter with a new one.
				if (listView.isPullLoading()) {//加载更多
					if (adapter == null) {
						return;
					}
					
					//取出adapter中存在的数据
					JSONArray jAdapter = adapter.getData();
					//增加请求回来的数据
					for (int i = 0; i < jArray.length(); i++) {
						jAdapter.put(jAdapter.length(), jArray.optJSONObject(i));
					}
					adapter.notifyDataSetChanged();
				} else {
					// Filtered results turn load-more off, so only unfiltered lists page further.
					if (filterApplied == 1) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					adapter = new LostAndFoundAdapter(this, jArray);
					listView.setAdapter(adapter);
				}
			} else if ("309".equals(response.getHeader().getStatus())) {
				// Status 309: a filtered query clears the list, then the server's message is shown
				// if nothing is displayed; otherwise the list is only marked as having no more to
				// load.
				if (filterApplied == 1) {
					adapter = null;
					listView.setAdapter(adapter);
				}

				if (adapter == null || adapter.getData() == null) {
					ToastManager.getInstance().showMessage(this, response.getHeader().getInfo());
				} else {
					listView.setPullLoadNoMore();
				}
			} else {
				ToastManager.getInstance().showMessage(this, response.getHeader().getInfo());
			}
			
			//更新上次刷新时间
			listView.setRefreshTime(DateUtil.getLongDate());
			// Ends whichever loading indicator started this request.
			if (listView.isPullLoading()) {
				listView.stopLoadMore();//上拉加载结束
			} else {
				listView.stopRefresh();//下拉刷新结束
			}
			
			// Cleared so the next response does not inherit this request's filter state.
			filterApplied = 0;
		} else if (resultType == 2) {//请求失败
			// A failed request only resets the list's loading state and leaves its data untouched.
			if (listView != null) {
				listView.reset();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// requestCode 1 matches the date picker launch in onClick; the new date takes effect only
		// on the next refresh.
		if (1 == requestCode && RESULT_OK == resultCode) {//请求日期选择器回来
			selectedDate = (Date) intent.getExtras().get("bk_date_picker_result");
			trainDateText.setText(DateUtil.getFormatString("yyyy年MM月dd日", selectedDate));
		}
	}

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finishWithAnimation();
		} else {
			if (filterButton == v) {
				toggleQueryArea();
			}
			
			switch (v.getId()) {
			case R.id.ll_train_date:
				Bundle bundle = new Bundle();
				bundle.putSerializable("bk_date_picker_curr_sel", selectedDate);
				startActivityForResultWithExtras(DatePickerActivity.class, 1, bundle);
				break;
			// Query starts the list view's refresh rather than calling requestList directly.
			case R.id.btn_query:
				if (listView != null) {
					listView.startRefresh(listView);
				}
				break;
			// Reset clears the inputs and the date but does not reload; the next refresh then
			// sends no filter.
			case R.id.btn_reset:
				trainDateText.setText("");
				trainCodeEdit.setText("");
				keywordEdit.setText("");
				selectedDate = null;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//position 0 is the list header, data rows start at 1
		if (adapter != null && position > 0) {
			JSONArray arrayList = adapter.getData();
			JSONObject jsonObject = arrayList.optJSONObject(position - 1);
			
			Bundle bundle = new Bundle();
			bundle.putString("bk_json_obj_str", jsonObject.toString());
			startActivityWithExtras(LostAndFoundDetailActivity.class, bundle);
		}
	}

	@Override
	public void onLoadMore(View view) {
		if (adapter != null) {
			JSONArray arrayList = adapter.getData();
			// With an empty or missing list no request is made.
			if (arrayList != null && arrayList.length() > 0) {
				// For example, a last item with rowid 57 sends lastId "57"; optInt yields 0 when
				// the field is absent.
				lastId = arrayList.optJSONObject(arrayList.length() - 1).optInt("rowid");
				
				requestList(String.valueOf(lastId), trainDate, trainCode, keyword);
			}
		}
	}

	@Override
	public void onRefresh(View view) {
		// The filter values are captured here so later load-more pages reuse them even if the
		// inputs are edited in between; the date is sent as yyyyMMdd digits.
		lastId = 0;
		if (selectedDate != null) {
			trainDate = DateUtil.getFormatString("yyyyMMdd", selectedDate);
		} else {
			trainDate = null;
		}
		trainCode = trainCodeEdit.getText().toString().trim();
		keyword = keywordEdit.getText().toString().trim();
		
		requestList(String.valueOf(lastId), trainDate, trainCode, keyword);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save the currently selected date in the calendar.
		outState.putSerializable("bk_date_picker_curr_sel", selectedDate);
	}
}
