/*
 * Shows one complaint record, read as a JSON string under bk_json_obj_str and kept in the saved
 * state so a recreated activity rebuilds the same screen. onContentCreated binds the views, then
 * copies each JSON field to its text view, using "--" where a field is missing and in some cases
 * empty. It turns the numeric result into a colored status label and hides the reply rows when
 * there is no reply. Up to three thumbnails load from the logo URLs while the matching full-size
 * image URLs collect in photoUrls. Tapping a thumbnail opens ImageViewerActivity on that list at
 * the tapped photo.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.just.basicframework.ui.JustifyTextView;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.wxcsgd.util.DateUtil;

import java.util.ArrayList;

import org.json.ext.JSONObject;

/**
 * 投诉详情
 */
public class ComplaintDetailActivity extends BasicSherlockActivity implements View.OnClickListener {
	private ImageView backButton; 

	private String jsonStr; // 数据实体json字符串
	private TextView statusView; // 状态
	private TextView startTimeView; // 开始时间
	private TextView replyContentView;//客调回复内容
	private TextView replyTimeView;//客调回复时间
	private TextView ywTypeView; // 业务类型
	private TextView contactNameView; // 会员姓名
	private TextView genderView; // 性别
	private TextView stationNameView; // 车站
	private TextView trainCodeView; // 车次
	private TextView responsibleUnitView; // 责任单位
	private TextView callNumView; // 手机号
	private TextView callBackView; //客户要求回复
	private TextView timeView; // 投诉时间
	private TextView contentView; // 内容	
	private LinearLayout replyTimeLayout; // 客调时间
	private LinearLayout replyContentLayout; //客调回复内容
	
	private RelativeLayout photosLayout;// 照片
	private ImageView photo1View;
	private ImageView photo2View;
	private ImageView photo3View;
	/**
	 * Full-size image URLs of the shown photos, in display order; each thumbnail's tag is its
	 * index in this list.
	 */
	private ArrayList photoUrls;
	private int photoLimit = 20;
	private int photoWidth;
	private int photoHeight;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		
		setContentView(R.layout.ac_complaint_detail);
		
		// The string comes from the saved state or the launching intent, under the same key
		// onSaveInstanceState writes. When it is empty, the method returns before any view is
		// bound or filled.
		jsonStr = AndroidUtil.getString(savedInstanceState, this.getIntent(), "bk_json_obj_str");
		if (TextUtils.isEmpty(jsonStr)){
			return;
		}
		
		statusView = (TextView)findViewById(R.id.tv_status);
		startTimeView = (TextView)findViewById(R.id.tv_start_time);
		replyContentView = (JustifyTextView)findViewById(R.id.tv_replay_content);
		replyTimeView = (TextView)findViewById(R.id.tv_replay_time);
		ywTypeView = (TextView)findViewById(R.id.tv_complaint_yw_type);
		contactNameView = (TextView)findViewById(R.id.tv_contact_name);
		genderView = (TextView)findViewById(R.id.tv_gender);
		stationNameView = (TextView)findViewById(R.id.tv_station_name);
		trainCodeView = (TextView)findViewById(R.id.tv_train_code);
		responsibleUnitView = (TextView)findViewById(R.id.tv_responsible_unit);
		callNumView = (TextView)findViewById(R.id.tv_call_num);
		callBackView = (TextView)findViewById(R.id.tv_call_back);
		timeView = (TextView)findViewById(R.id.tv_time);
		contentView = (JustifyTextView)findViewById(R.id.tv_content);
		
		replyContentLayout = (LinearLayout)findViewById(R.id.ll_replay_content);
		replyTimeLayout= (LinearLayout)findViewById(R.id.ll_replay_time);
		
		photosLayout = (RelativeLayout)findViewById(R.id.ll_photos);
		photo1View = (ImageView)findViewById(R.id.iv_photo_1);
		photo2View = (ImageView)findViewById(R.id.iv_photo_2);
		photo3View = (ImageView)findViewById(R.id.iv_photo_3);
		photo1View.setOnClickListener(this);
		photo2View.setOnClickListener(this);
		photo3View.setOnClickListener(this);
		
		// Thumbnails are requested at a target width of 80dp converted to pixels.
		photoWidth = AndroidUtil.dip2px(80);
		photoHeight = AndroidUtil.dip2px(80);
		
		if (!TextUtils.isEmpty(jsonStr)) {
			JSONObject jsonObj = new JSONObject(jsonStr);
			int result = jsonObj.optInt("result");
			// Values 0 to 4 of result choose the status text and color. Any other value leaves the
			// status view as the layout sets it.
			if (result == 0) {
				statusView.setText("已完成");
				statusView.setTextColor(getResources().getColor(R.color.green));
			} else if (result == 1) {
				statusView.setText("处理中");
				statusView.setTextColor(getResources().getColor(R.color.blue));
			} else if(result == 2){
				statusView.setText("审核中");
				statusView.setTextColor(getResources().getColor(R.color.blue));
			}else if(result == 3){
				statusView.setText("审核不通过");
				statusView.setTextColor(getResources().getColor(R.color.orange));
			}else if(result == 4){
				statusView.setText("取消");
				statusView.setTextColor(getResources().getColor(R.color.gray));
			}

			// A missing start_time shows "--". The value is parsed and reformatted with the same
			// pattern, and if parsing fails the string is shown as received.
			String startTime = jsonObj.optString("start_time", "--");
			try {
				startTime = DateUtil.getFormatString("yyyy-MM-dd HH:mm:ss",
						DateUtil.getDate("yyyy-MM-dd HH:mm:ss", startTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
			startTimeView.setText(startTime);
			
			// Passing null as the fallback makes a missing proc_remark hide both reply rows.
			// Like the start and create times, the reply time shows its raw value if parsing fails.
			String reply = jsonObj.optString("proc_remark", null);
			if(reply==null){
				replyContentLayout.setVisibility(View.GONE);
				replyTimeLayout.setVisibility(View.GONE);
			}else{
				replyContentLayout.setVisibility(View.VISIBLE);
				replyTimeLayout.setVisibility(View.VISIBLE);
				
				replyContentView.setText(reply);
				
				String replyTime = jsonObj.optString("proc_time");
				String replyTime2 = replyTime;
				try {
					replyTime2 = DateUtil.getFormatString("yyyy-MM-dd HH:mm:ss",
							DateUtil.getDate("yyyy-MM-dd HH:mm:ss", replyTime));
				} catch (Exception e) {
					e.printStackTrace();
				}
				replyTimeView.setText(replyTime2);
			}
			
			String ywType = jsonObj.optString("yw_type", "--");
			ywTypeView.setText(ywType);

			String contactName = jsonObj.optString("username", "--");
			contactNameView.setText(contactName);

			String gender = jsonObj.optString("sex", "--");
			genderView.setText(gender);

			String stationName = jsonObj.optString("call_zd", "--");
			// The "--" fallback covers only a missing key, so an empty call_zd is also replaced
			// with "--" here; traincode is handled the same way below.
			if (!"".equals(stationName)) {
				stationNameView.setText(stationName);
			} else {
				stationNameView.setText("--");
			}
			
			String trainCode = jsonObj.optString("traincode", "--");
			trainCodeView.setText(trainCode);
			if (!"".equals(trainCode)) {
				trainCodeView.setText(trainCode);
			} else {
				trainCodeView.setText("--");
			}
			
			String callNum = jsonObj.optString("calling", "--");
			callNumView.setText(callNum);
			
			String callBack = jsonObj.optString("iscallback", "--");
			// An iscallback of "1" shows 是, and any other non-empty value shows 否. A missing or
			// empty value shows "--".
			if(TextUtils.isEmpty(callBack) || callBack.equals("--")){
				callBackView.setText("--");
			}else{
				if(callBack.equals("1")){
					callBackView.setText("是");
				}else{
					callBackView.setText("否");
				}
			}

			String time = jsonObj.optString("create_time", "--");
			try {
				time = DateUtil.getFormatString("yyyy-MM-dd HH:mm:ss",
						DateUtil.getDate("yyyy-MM-dd HH:mm:ss", time));
			} catch (Exception e) {
				e.printStackTrace();
			}
			timeView.setText(time);

			String content = jsonObj.optString("call_nr", "--");
			contentView.setText(content);
			
			// The list is cleared before filling so it holds only this record's photos.
			if (photoUrls == null) photoUrls = new ArrayList();
			photoUrls.clear();
			
			String logoUrl1 = jsonObj.optString("logo_url1");
			String logoUrl2 = jsonObj.optString("logo_url2");
			String logoUrl3 = jsonObj.optString("logo_url3");
			String imageUrl1 = jsonObj.optString("image_url1");
			String imageUrl2 = jsonObj.optString("image_url2");
			String imageUrl3 = jsonObj.optString("image_url3");
			// Thumbnails load from logo_url*, but the viewer receives the matching image_url*. The
			// tag is the photo's position in photoUrls, which skips empty slots.
			if (logoUrl1 != null && logoUrl1.trim().length() != 0){
				photo1View.setVisibility(View.VISIBLE);
				photoUrls.add(imageUrl1);
				// Example: with logo_url1 empty and the other two set, photo2 gets tag 0 and
				// photo3 gets tag 1, and photoUrls holds image_url2 and image_url3.
				photo1View.setTag(photoUrls.size() - 1);
				// AQuery loads the thumbnail with memory and file caching, scaled to photoWidth,
				// and shows ic_photo_break if loading fails. PhotoLoadCallback1 receives the
				// result.
				new AQuery(photo1View).image(logoUrl1,true,true,photoWidth,R.drawable.ic_photo_break, new PhotoLoadCallback1(this));
			}else{
				photo1View.setVisibility(View.GONE);
			}
			if (logoUrl2 != null && logoUrl2.trim().length() != 0){
				photo2View.setVisibility(View.VISIBLE);
				photoUrls.add(imageUrl2);
				photo2View.setTag(photoUrls.size() - 1);
				new AQuery(photo2View).image(logoUrl2,true,true,photoWidth,R.drawable.ic_photo_break, new PhotoLoadCallback2(this));
			}else{
				photo2View.setVisibility(View.GONE);
			}
			if (logoUrl3 != null && logoUrl3.trim().length() != 0){
				photo3View.setVisibility(View.VISIBLE);
				photoUrls.add(imageUrl3);
				photo3View.setTag(photoUrls.size() - 1);
				new AQuery(photo3View).image(logoUrl3,true,true,photoWidth,R.drawable.ic_photo_break, new PhotoLoadCallback3(this));
			}else{
			
				photo3View.setVisibility(View.GONE);
			}
			
			// The whole photo row is hidden only when all three thumbnails are hidden.
			if(photo1View.getVisibility()==View.GONE && photo2View.getVisibility()==View.GONE && photo3View.getVisibility()==View.GONE){
				photosLayout.setVisibility(View.GONE);
			}else{
				photosLayout.setVisibility(View.VISIBLE);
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
	protected final void onSetupCenterToolbar(LinearLayout navBar) {
		super.onSetupCenterToolbar(navBar);

		navBar.addView(createNavTitle(R.string.complaint_detail_title));
	}
	
	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finishWithAnimation();
		} else {
			switch (v.getId()) {
			case R.id.iv_photo_1:
			case R.id.iv_photo_2:
			case R.id.iv_photo_3:{
				Bundle extra = new Bundle();
				// The viewer gets the whole photoUrls list together with the start index taken
				// from the tapped view.
				extra.putStringArrayList("bk_image_urls", photoUrls);
				// The tag holds the photo's position in photoUrls.
				extra.putInt("bk_image_idx_sel", (Integer)v.getTag());
				startActivityWithExtras(ImageViewerActivity.class, extra);
			}break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the JSON under the key onContentCreated reads lets a recreated activity rebuild
		// the screen without the original intent extra.
		outState.putString("bk_json_obj_str", jsonStr);
	}
}
