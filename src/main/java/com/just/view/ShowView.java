/*
 * Shows pushed message groups in a pull-to-refresh expandable list placed inside a given
 * LinearLayout, reading pages through CustomDbHelper. listCustoms is the list handed to
 * CompoundAdapter; this class and GetDataTask change it in place and then notify the adapter.
 * lastMixId is a paging cursor that every query replaces. setPushMsgView must run first, because
 * it creates mPullListView and mListView. A child click opens the article's URL, and a long press
 * opens a share or delete dialog.
 */
package com.just.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.just.adapter.CompoundAdapter;
import com.just.pushdb.CustomDbHelper;
import com.just.po.Articles;
import com.just.po.Custom;
import com.just.refresh.PullToRefreshBase;
import com.just.refresh.PullToRefreshExpandableListView;
import com.just.util.ArticleListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description:展示列表<br>
 */
public class ShowView {

    private LinearLayout ly;
    Context context;
    /**
     * Package-private so that GetDataTask can reach the adapter, the list views and the data list.
     */
    CompoundAdapter adapter;
    PullToRefreshExpandableListView mPullListView;
    List listCustoms;
    ExpandableListView mListView;
    /**
     * Paging cursor, starting at -1 before any query; after each query it holds
     * ArticleListUtil.minId of the rows returned.
     */
    private int lastMixId;

    public ShowView(LinearLayout ly,Context context){
        this.ly=ly;
        this.context=context;
        this.lastMixId=-1;
        listCustoms= new ArrayList();
        adapter =new CompoundAdapter(listCustoms,context);
    }
    //获取更早的文章
    final List getDbData() {
        // Called on the UI thread when the list is first built and on a background thread from
        // GetDataTask; each call queries with the current cursor and then moves the cursor to the
        // result's minId, so repeated calls return successive pages.
        CustomDbHelper dbHelper = new CustomDbHelper(context);
        List list = dbHelper.queryRecent(lastMixId);
        lastMixId = ArticleListUtil.minId(list);
        return ArticleListUtil.filterArticles(list);
    }
    //删除后重新获取文章
    final List getDeleteData(){
        CustomDbHelper dbHelper = new CustomDbHelper(context);
        // Uses queryLatest with the same cursor and moves the cursor in the same way as getDbData.
        List list = dbHelper.queryLatest(lastMixId);
        lastMixId = ArticleListUtil.minId(list);
        return ArticleListUtil.filterArticles(list);
    }
    //设置列表
    private void setArticlesView(){
        mPullListView = new PullToRefreshExpandableListView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mPullListView.setLayoutParams(params);
        ly.addView(mPullListView);
        setViewProperty();
        List data=getDbData();
        // The first page goes straight into the adapter's backing list before the adapter is
        // attached.
        listCustoms.addAll(data);
        mListView.setAdapter(adapter);

        // Groups are expanded one by one; the group click listener below keeps them from
        // collapsing.
        for (int i = 0; i < data.size(); i++) {
            mListView.expandGroup(i);
        }

        mListView.setSelection(adapter.getCount());
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true takes the group click, so the default collapse never runs.
                return true;//分组不可折叠
            }
        });
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A new task is made on every pull because an AsyncTask can be executed only once.
                new GetDataTask(ShowView.this).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
    }
    //设置数据展示view属性
    private void setViewProperty(){
        mPullListView.setPullRefreshEnabled(true);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);

        // The pull view wraps an ExpandableListView, which this cast relies on.
        mListView = (ExpandableListView) mPullListView.getRefreshableView();
        mListView.setCacheColorHint(android.R.color.transparent);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setGroupIndicator(context.getResources().getDrawable(android.R.color.transparent));
        mListView.setSelector(android.R.color.transparent);
        mListView.setScrollbarFadingEnabled(true);

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Any failure, such as a bad cast, a null URL or no activity to handle the view
                // intent, ends in a toast instead of a crash.
                try {
                    Articles articles = (Articles) adapter.getChild(groupPosition, childPosition);
                    Uri url = Uri.parse(articles.getUrl());
                    Intent intent = new Intent(
                            "android.intent.action.VIEW", url);
                    context.startActivity(intent);
                }catch (Exception e) {
                    Toast.makeText(context,"地址url错误",Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {

                // Flat positions count one row per group header and one per child; with groups of
                // 2 and 3 children, position 5 is reached at i=1, j=1, so the dialog opens for
                // group 1, child 1, while header positions open nothing.
                int size = listCustoms.size();
                int pos = 0;
                for (int i = 0; i < size && pos != position; i++) {
                    Custom custom = (Custom) listCustoms
                            .get(i);
                    pos += 1;
                    int childSize = custom.getList().size();
                    for (int j = 0; j < childSize; j++, pos += 1) {
                        if (pos == position) {
                            Createdialog(custom, i, j);
                            return true;
                        }
                    }
                }
                return true;
            }
        });

    }

    /**
     * 对话弹框
     *
     * @param custom
     * @param groupPosition
     * @param childPosition
     */
    public void Createdialog(final Custom custom,final  int groupPosition,final  int childPosition) {
        final WindowManager window = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        final int displayWidth = window.getDefaultDisplay().getWidth();


        // The dialog content comes from Pushsdkdialog, and its parts are found by the ids set
        // there.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Pushsdkdialog pushsdkdialog = new Pushsdkdialog(context);
        View view = pushsdkdialog.getView();
        TextView title = (TextView) view.findViewById(0X1000001);
        Button share = (Button) view.findViewById(0X1000002);
        final Button delete = (Button) view.findViewById(0X1000003);
        title.setText("消息推送");
        share.setText("分享");
        delete.setText("删除");

        dialog.setContentView(view);
        Window dlgWindow = dialog.getWindow();
        dlgWindow.setBackgroundDrawable(new ColorDrawable(Color.RED));

        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        dlgWindow.setGravity(Gravity.CENTER);
        // Width is the display width minus 100 raw pixels.
        lp.width = displayWidth-100;
        dlgWindow.setAttributes(lp);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion removes the whole group by its id, not just the pressed child, then
                // puts a fresh query result at the front.
                CustomDbHelper customDbHelper = new CustomDbHelper(context);
                customDbHelper.deleteById(custom.getId());
                listCustoms.remove(groupPosition);
                listCustoms.addAll(0,getDeleteData());
                adapter.notifyDataSetChanged();
                dialog.dismiss();

            }

        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                // With several articles the chosen child's title is shared; with exactly one its
                // text is shared; an empty list adds no text.
                if(custom.getList().size()>1){
                    intent.putExtra(Intent.EXTRA_TEXT, ( (Articles) custom.getList().get(childPosition)).getTitle());
                }else if(custom.getList().size()==1){
                    intent.putExtra(Intent.EXTRA_TEXT, ( (Articles) custom.getList().get(childPosition)).getText());
                }
                // FLAG_ACTIVITY_NEW_TASK is needed for startActivity when the context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(intent, "分享"));
            }
        });
        dialog.show();
    }
    //添加布局
    public void setPushMsgView(){
        setArticlesView();

    }

}
