/*
 * Shows the comments for one product, with pull-to-refresh and load-more paging. productId comes
 * from the saved state or the launching intent under "bk_product_id" and is written back in
 * onSaveInstanceState. requestComments sends "a006_comment_query" with the product id and a
 * "lastid" cursor. A refresh sends 0 as the cursor, and load-more sends the "rowid" of the last
 * loaded comment. onNetworkChanged replaces the list after a refresh and appends to it during a
 * load-more. A "309" status marks that no more comments are available, and the loading indicator
 * that matches the request is then stopped.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.CommentAdapter;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * Function:商品对应的评论列表
 */
public class ProductCommentListActivity extends BasicSherlockActivity implements View.OnClickListener,
		ListViewExt.IXListViewListener {

	private ImageView backButton;
	ListViewExt commentListView;

	/**
	 * Holds the array last given to the adapter; load-more replies are appended to it, and then
	 * the adapter is notified.
	 */
	private JSONArray commentArray;
	private CommentAdapter commentAdapter = null;
	/**
	 * 0 asks for the first page; otherwise it holds the row id of the last comment already shown.
	 */
	private long lastRowId = 0l;
	private String productId;

	 /**
     * 获取产品评论
     */
    private void requestComments() {
        JSONObject paramJson = RequestParams.buildJson(
                "productId", productId,
                "lastid",String.valueOf(this.lastRowId));
        ApiRequest request = new ApiRequest("a006_comment_query",paramJson,this);
        request.markDone();
        RequestManager.getInstance().submit(this, request);
    }
     
	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		
		// Uses the same key that onSaveInstanceState writes, so the product id survives
		// recreation.
		this.productId = AndroidUtil.getString(savedInstanceState, this.getIntent(),
				"bk_product_id");

		this.setContentView(R.layout.ac_product_comment_list);
		this.commentListView = (ListViewExt) this.findViewById(R.id.lve_comments);
		
		this.commentListView.setAutoLoadMore(false);
		// Load-more stays disabled until the first page arrives and is enabled when a refresh
		// reply is applied.
		this.commentListView.setPullLoadEnable(false);
        this.commentListView.setAutoLoadMore(true);
		this.commentListView.setXListViewListener(this);
		this.commentListView.setAdapter(this.commentAdapter);
		// The first load is queued on the list view instead of being started here.
		this.commentListView
				.post(new ProductCommentRefreshRunnable(this));
	}
	
	@Override
	protected final void onSetupLeftToolbar(LinearLayout container) {
		super.onSetupLeftToolbar(container);
		this.backButton = this.createIconView(R.drawable.ic_back);
		this.backButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.leftMargin = (int) this.getResources().getDimension(R.dimen.button_back_left_margin);
		container.addView(this.backButton, layout);
	}
	
	@Override
	public final void onNetworkChanged(ResponseEvent obj, int flags) {
		super.onNetworkChanged(obj, flags);
		
		if (flags == 1) 
        {
            ResponseMessage rspObj = (ResponseMessage) obj.resObj;
			
            if (null != this.commentListView) {
                if ("200".equals(rspObj.getHeader().getStatus())
                        && 1 == rspObj.getHeader().getDatatype()){
					JSONArray jsonArr= rspObj.getBody().optJSONArray("list");
                
                    
                    // The list's loading state decides whether the reply is appended as a further
                    // page or replaces the list as a refresh.
                    if (this.commentListView.isPullLoading()) {
                    	if (null == this.commentAdapter) {
                            // Returning here also skips the refresh-time update and the stop calls
                            // below.
                            return;
                        }
                        for (int i = 0; i < jsonArr.length(); i++) {
                        	// New items go after the existing ones: with 10 loaded and 10
                        	// received, they take indexes 10 to 19.
                        	this.commentArray.put(this.commentArray.length(), jsonArr.optJSONObject(i));
                        }
                        this.commentAdapter.notifyDataSetChanged();
                    } else {
                        this.commentListView.setPullLoadEnable(true);
                        this.commentArray = jsonArr;
                        this.commentAdapter = new CommentAdapter(
                        		ProductCommentListActivity.this, jsonArr);
                        this.commentListView.setAdapter(commentAdapter);
                    }
                } else if("309".equals(rspObj.getHeader().getStatus())) {
                	// Status "309" ends paging without changing the comments already shown.
                	this.commentListView.setPullLoadNoMore();
                } 
                else {
                	String resInfo = rspObj.getHeader().getInfo();
                    ToastManager.getInstance().showMessage(this, resInfo);
                }
                this.commentListView.setRefreshTime(DateUtil.getLongDate());
                // Stops whichever indicator matches the request that just finished.
                if (this.commentListView.isPullLoading()) {
                	this.commentListView.stopLoadMore();
                } else {
                	this.commentListView.stopRefresh();
                }
            }
        } else if (flags == 2) {
        	if (null != this.commentListView) {
        		this.commentListView.reset();
            }
        }
	}
	
	@Override
	protected final void onSetupCenterToolbar(LinearLayout container) {
		super.onSetupCenterToolbar(container);
		container.addView(this.createNavTitle(R.string.product_comments_title));
	}
	
	@Override
	public void onClick(View v) {
		if(this.backButton == v){
			this.finishWithAnimation();
		}
	}

	@Override
	public void onLoadMore(View view) {
		// Nothing is requested when no comments are loaded yet, because there is no last row id to
		// continue from.
		if (null != this.commentArray && this.commentArray.length() > 0) {
			JSONObject obj = this.commentArray.optJSONObject(this.commentArray.length()-1);
			// The last item's "rowid" becomes the "lastid" cursor of the next request.
			this.lastRowId = obj.optInt("rowid");//最后条目ID
			this.requestComments();//开始加载网络数据

		}
	
	}

	@Override
	public void onRefresh(View view) {
		// A refresh restarts paging from the first page.
		this.lastRowId = 0l;
		requestComments();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("bk_product_id", this.productId);
	}
}
