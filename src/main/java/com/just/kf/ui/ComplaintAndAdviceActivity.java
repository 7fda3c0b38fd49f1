/*
 * Hosts two swipeable pages, complaints at index 0 and advice at index 1, under a pair of toolbar
 * tab buttons that follow the pager's current page. The activity sends the complaint list, advice
 * query and cancel requests for its fragments. onNetworkChanged routes each reply, by its function
 * name, back to the fragment that owns it. List rows use this activity as their click listener and
 * carry a ComplaintViewHolder2 tag, so photo, modify, cancel and station-reply taps are handled
 * here. Results from the add and modify screens come back through onActivityResult and reload the
 * matching list.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.kf.R;
import com.just.kf.adapter.TabPagerAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.holder.ComplaintViewHolder2;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.wxcsgd.message.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.ext.JSONObject;

public class ComplaintAndAdviceActivity extends BasicSherlockActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	
	private ImageView backButton;
	private ViewPager viewPager;
	private ImageView addButton;
	
	private Button complaintTab;
	private Button adviseTab;
	
	ComplaintListFragment complaintFragment = null;
	AdviseFragment adviseFragment = null;
	
	private TabPagerAdapter pagerAdapter = null;
	/**
	 * The order of this list sets the pager indices: complaintFragment at 0 and adviseFragment at
	 * 1. The same order is used by tabTitles, selectTab and the add-button dispatch in onClick.
	 */
	private List fragments=new ArrayList();
	private String[] tabTitles = {"投诉", "建议"};

	@Override
	protected final void onContentCreated(Bundle savedInstanceState){
		super.onContentCreated(savedInstanceState);
		
		setContentView(R.layout.ac_compaint_and_advice);
		
		viewPager = (ViewPager)findViewById(R.id.pager);

		//得到缓存的fragment  
		int index = 0;
		// Looks up fragments the fragment manager may still hold from an earlier instance, under
		// tags built from the pager id and page index 0, then 1. Any fragment found is reused and
		// only a missing one is created, so the adapter and these fields refer to the same
		// instances.
		int viewPagerId = viewPager.getId();
		FragmentManager fm=getSupportFragmentManager();
		complaintFragment = (ComplaintListFragment)fm.findFragmentByTag(makeSwitcherTag(viewPagerId, index++));
		adviseFragment = (AdviseFragment)fm.findFragmentByTag(makeSwitcherTag(viewPagerId, index++));

		if (complaintFragment == null) 
			complaintFragment = new ComplaintListFragment();
		if (adviseFragment == null) 
			adviseFragment = new AdviseFragment();
		
		fragments.add(complaintFragment);
		fragments.add(adviseFragment);
		
		pagerAdapter = new TabPagerAdapter(fm,tabTitles,fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// The rest of the pager setup runs in InitPagerRunnable, posted to the UI thread so it
		// runs after onContentCreated returns rather than inside it.
		viewPager.post(new InitPagerRunnable(this));
	}
	
	/**
	 * Keeps the tab buttons, currentPosition and the pager in step: index 0 marks the complaint
	 * tab, and any other index marks the advice tab. Both tab buttons and viewPager must already
	 * be assigned before this is called. A SelectTabRunnable is posted after the page switch.
	 */
	private void selectTab(int selIndex){
		currentPosition = selIndex;
		if (selIndex==0) {
			complaintTab.setSelected(true);
			complaintTab.setPressed(true);
			
			adviseTab.setPressed(false);
			adviseTab.setSelected(false);
		}else{
			complaintTab.setSelected(false);
			complaintTab.setPressed(false);
			
			adviseTab.setPressed(true);
			adviseTab.setSelected(true);
		}
		viewPager.setCurrentItem(currentPosition);
		viewPager.post(new SelectTabRunnable(this));
	}
	
	/**
	 * 投诉页面各项数据获取方法 
	 */
	public final void loadComplaintList() {
		// Only the user number is sent. The reply arrives in onNetworkChanged under
		// a006_cporder_list and is passed to complaintFragment.handleResponse.
		String phone = KFApplication.getInstance().getUserNumber();
		String email = KFApplication.getInstance().getEmail();
		
		JSONObject jsonObj = RequestParams.buildJson("user_number", phone);
					
		ApiRequest request = new ApiRequest("a006_cporder_list", jsonObj, ComplaintAndAdviceActivity.this);
		RequestManager.getInstance().submit(ComplaintAndAdviceActivity.this, request);
	}

	/**
	 * 撤单请求
	 */
	void cancelOrder(ComplaintViewHolder2 holder) {
		// The cancel request identifies the user by the user number, as the list request does, and
		// takes the order id from the text shown in the row holder.
		JSONObject jsonObj = RequestParams.buildJson("user_number", KFApplication.getInstance().getUserNumber(),
				"orderid", holder.textExtraA.getText().toString().trim());
		
		// A reply under either flag reopens refreshing and reloads the complaint list; see
		// onNetworkChanged.
		ApiRequest request = new ApiRequest("a006_cporder_cancel", jsonObj, ComplaintAndAdviceActivity.this);
		RequestManager.getInstance().submit(ComplaintAndAdviceActivity.this, request);
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match those used in onClick: 2 comes from AdviseAddActivity and reloads
		// the advice page, while 3 from ComplaintAddActivity and 20 from ComplaintModifyActivity
		// reload the complaint list. A result other than RESULT_OK changes nothing.
		if(Activity.RESULT_OK == resultCode){
			if(2 == requestCode){//建议新增刷新列表
				if (adviseFragment != null) {
					adviseFragment.resetRefresh();
					adviseFragment.refreshIfNeeded();
				}
			}else if(3 == requestCode){
				if (complaintFragment != null) {
					complaintFragment.allowRefresh();
					complaintFragment.lazyLoad();
				}
			}else if (20==requestCode) {
				if (complaintFragment != null) {
					complaintFragment.allowRefresh();
					complaintFragment.lazyLoad();
				}
			}
		}
	}
	
	
	@Override
	protected final void onSetupLeftToolbar(LinearLayout navBar) {
		super.onSetupLeftToolbar(navBar);
		
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int)getResources().getDimension(R.dimen.button_back_left_margin);
		navBar.addView(backButton, lp);
	}
	
	@Override
	protected final void onSetupRightToolbar(LinearLayout navBar) {
		super.onSetupRightToolbar(navBar);
		
		addButton = createIconView(R.drawable.ic_new_add);
		addButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = (int)getResources().getDimension(R.dimen.button_right_margin);
		navBar.addView(addButton, lp);
	}
	
	@Override
	protected final void onSetupCenterToolbar(LinearLayout navBar) {
		super.onSetupCenterToolbar(navBar);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout container = (LinearLayout)inflater.inflate(R.layout.layout_compandadvise_nav, null);
		
		complaintTab = (Button)container.findViewById(R.id.btnComplaint);
		adviseTab = (Button)container.findViewById(R.id.btnAdevice);
		adviseTab.setOnClickListener(this);
		complaintTab.setOnClickListener(this);
		
		navBar.addView(container);
		// Marks the tab at currentPosition, which stays 0 until a page is selected.
		selectTab(currentPosition);
	}
	
	@Override
	public void onClick(View v) {
		if(backButton==v){
			finishWithAnimation();
		}else if (addButton==v) {
			// Opens the add screen for the page on view: page 0 opens ComplaintAddActivity with
			// request code 3, and page 1 opens AdviseAddActivity with code 2.
			if (viewPager!=null) {
				int sel = viewPager.getCurrentItem();
				if (sel==0){
					startActivityForResult2(ComplaintAddActivity.class,3);
				}else if (sel==1){
					startActivityForResult2(AdviseAddActivity.class,2);
				}
			}
		}else{
			// Tab buttons and list-row views both reach this branch. After any tab switch, the
			// switch on the view id handles controls inside complaint rows, each tagged with its
			// row's ComplaintViewHolder2. The tab button ids match no case.
			if (complaintTab==v) {
				selectTab(0);
			}else if (adviseTab==v) {
				selectTab(1);
			}
		switch (v.getId()) {
		case R.id.iv_photo_1:
		case R.id.iv_photo_2:
		case R.id.iv_photo_3:{
			if (complaintFragment != null) {
				ComplaintViewHolder2 holder = (ComplaintViewHolder2)v.getTag();
				int complaintIndex = holder.position;
				
				ArrayList imageUrls = complaintFragment.getImageUrls(complaintIndex);
				int imageSelIdx = 0;
				// Maps the clicked photo to the start index for the image viewer. It stays 0 if
				// the view is none of the three photos. The URL list skips empty slots, so the
				// index counts only the shown photos before the tapped one.
				if(v==holder.iconB)
					imageSelIdx = 0;
				else if(v==holder.iconC)
					imageSelIdx = (holder.iconB.getVisibility() == View.VISIBLE ? 1 : 0);
				else if(v==holder.iconD)
					imageSelIdx = (holder.iconB.getVisibility() == View.VISIBLE ? 1 : 0) + (holder.iconC.getVisibility() == View.VISIBLE ? 1 : 0);
				
				Bundle extra = new Bundle();
				extra.putStringArrayList("bk_image_urls", imageUrls);
				extra.putInt("bk_image_idx_sel", imageSelIdx);
				startActivityWithExtras(ImageViewerActivity.class, extra);
			}
		}break;
		case R.id.btn_order_modify:{
			ComplaintViewHolder2 holder = (ComplaintViewHolder2)v.getTag();
			
			Bundle data = new Bundle();
			// Passes the holder's rowKey to the modify screen. A RESULT_OK under code 20 reloads
			// the complaint list.
			data.putString("bk_complaint_modify_json_obj_data", holder.rowKey);
			startActivityForResultWithExtras(ComplaintModifyActivity.class, 20, data);
		}break;
		case R.id.btn_order_cancle:{
			final ComplaintViewHolder2 holder = (ComplaintViewHolder2)v.getTag();
			
			String title = "提示";
			String message = "是否撤单？";
			String ok = "是";
			String cancel = "否";
			
			final SimpleDialog dialog = new SimpleDialog(this, 0).
					setDlgTitle(title).
					setMessage(message).
					setOkText(ok).
					setCancelText(cancel);
			
			// The dialog's OK button goes to OkListener, which is given the row holder, and its
			// cancel button goes to CancelListener. If showing the dialog throws, the exception is
			// printed and the tap has no other effect.
			dialog.setOnOKListener(new OkListener(this, dialog, holder)).
			setOnCancelListener(new CancelListener(this, dialog));
			if(dialog!=null){
				try{
					dialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}break;
		case R.id.ll_station_reply:{
			ComplaintViewHolder2 holder = (ComplaintViewHolder2)v.getTag();

			Bundle data = new Bundle();
			// The station-reply screen gets the trimmed text of the row's textExtraA, the same
			// field cancelOrder sends as the order id.
			data.putString("bk_complaint_station_reply_json_obj_data", holder.textExtraA.getText().toString().trim());
			startActivityWithExtras(ComplaintStationReplyActivity.class, data);
		}break;
		}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	int currentPosition;
	@Override
	public void onPageSelected(int pos) {
		// Records the page swiped to and brings the tab buttons in line with it.
		this.currentPosition = pos;
		selectTab(pos);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("current_position", currentPosition);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent re,int flag) {
		super.onNetworkChanged(re, flag);
		
		// The function name in the response header picks the target. Under flag 1, list and advice
		// replies go to the owning fragment's handleResponse. Under flag 2, a list reply calls
		// stopLoadingAsync on the complaint fragment and an advice reply calls postRefresh on the
		// advice fragment. A cancel reply under either flag reloads the complaint list, and any
		// other function name is ignored.
		ResponseMessage response = (ResponseMessage)re.resObj;
		String func = response.getHeader().getFunc();
		
		if (1==flag) {
			if ("a006_cporder_list".equals(func)) {
				if (complaintFragment != null) {
					complaintFragment.handleResponse(response);
				}
			}else if("a006_advise_query".equals(func)){
				if (adviseFragment != null) {
					adviseFragment.handleResponse(response);
				}
			}else if ("a006_cporder_cancel".equals(func)) {
				if (complaintFragment != null) {
					complaintFragment.allowRefresh();
					complaintFragment.lazyLoad();
				}
			}
		}else if(2==flag){
			if ("a006_cporder_list".equals(func)) {
				if (complaintFragment != null) {
					complaintFragment.stopLoadingAsync();
				}
			}else if("a006_advise_query".equals(func)){
				if (adviseFragment != null) {
					adviseFragment.postRefresh();
				}
			}else if ("a006_cporder_cancel".equals(func)) {
				if (complaintFragment != null) {
					complaintFragment.allowRefresh();
					complaintFragment.lazyLoad();
				}
			}
		}
	}

	public final void loadAdviceList(){
		String phone = KFApplication.getInstance().getUserNumber();
		String email = KFApplication.getInstance().getEmail();
		
		// Unlike the complaint list request, this query sends the user number under usernumber
		// together with the email. The reply returns under a006_advise_query and is passed to
		// adviseFragment.
		JSONObject jsonObj = RequestParams.buildJson("usernumber", phone, "email", email);
					
		ApiRequest request = new ApiRequest("a006_advise_query", jsonObj, ComplaintAndAdviceActivity.this);
		RequestManager.getInstance().submit(ComplaintAndAdviceActivity.this, request);
	}
}
