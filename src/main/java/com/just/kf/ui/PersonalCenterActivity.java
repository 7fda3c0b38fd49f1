/*
 * Serves as the personal-center screen, showing the user's name, points, signature, avatar and
 * unread push-message count, with rows that open the account, signature, orders, push-message and
 * password screens. The count is first read from AppPrefs at creation. After that it changes
 * through PushCountReceiver, which listens for the push-count broadcast action and can call
 * updatePushCount with this activity. The receiver is registered in onContentCreated and
 * unregistered in onDestroy. onResume reloads the profile fields from KFApplication and the avatar
 * from AppConfig.facePicPath, so edits made in screens opened from here appear on return.
 */
package com.just.kf.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.BitmapLoader;
import com.just.wxcspadticket.config.AppConfig;

import java.io.File;

/**
 * Function:个人中心activity
 */
public class PersonalCenterActivity extends BasicSherlockActivity implements View.OnClickListener {

	private LinearLayout accountLayout;
	private LinearLayout myOrdersLayout;
	private LinearLayout myPointsLayout;
	private LinearLayout pushMsgLayout;
	private LinearLayout signatureLayout;
	private LinearLayout modifyPwdLayout;
	private TextView myPointsText;
	private TextView signatureText;
	private TextView usernameText;
	private ImageView backButton;
	private ImageView faceImage;
	TextView pushCountText;

	/**
	 * Kept as a field so onDestroy can unregister the same instance that was registered.
	 */
	private PushCountReceiver pushCountReceiver;

	// 更新推送消息数量显示
	static void updatePushCount(PersonalCenterActivity activity, int count) {
		if (count <= 0) {
			activity.pushCountText.setText("0");
			activity.pushCountText.setVisibility(View.GONE);
		} else {
			activity.pushCountText.setText(count + "");
			activity.pushCountText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		this.setContentView(R.layout.ac_personal_center);
		this.accountLayout = (LinearLayout) this.findViewById(R.id.ll_account);
		this.myOrdersLayout = (LinearLayout) this.findViewById(R.id.ll_my_orders);
		this.myPointsLayout = (LinearLayout) this.findViewById(R.id.ll_my_points);
		this.pushMsgLayout = (LinearLayout) this.findViewById(R.id.ll_push_msg);
		this.modifyPwdLayout = (LinearLayout) this.findViewById(R.id.ll_modify_pwd);
		this.myPointsText = (TextView) this.findViewById(R.id.tv_my_points);
		this.pushCountText = (TextView) this.findViewById(R.id.tv_push_msg_count);
		this.signatureLayout = (LinearLayout) this.findViewById(R.id.ll_signature);
		this.signatureText = (TextView) this.findViewById(R.id.tv_signature);
		this.usernameText = (TextView) this.findViewById(R.id.tv_username);
		this.faceImage = (ImageView) this.findViewById(R.id.face);

		this.accountLayout.setOnClickListener(this);
		this.myOrdersLayout.setOnClickListener(this);
		this.modifyPwdLayout.setOnClickListener(this);
		this.myPointsLayout.setOnClickListener(this);
		this.pushMsgLayout.setOnClickListener(this);
		this.signatureLayout.setOnClickListener(this);

		// The receiver is given this activity so it can update this screen's badge.
		this.pushCountReceiver = new PushCountReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.just.kf.recevier.action.push.message.count");
		this.registerReceiver(this.pushCountReceiver, filter);
		//个人昵称
		String username = KFApplication.getInstance().getUsername();
		this.usernameText.setText(username);
		
		// Unlike updatePushCount, a count of 0 or less here only hides the badge and leaves its
		// text unchanged.
		int count = AppPrefs.getPushMessageCount(this);
		String logInfo = "pushCount = " + count;
		if (count <= 0) {
			pushCountText.setVisibility(View.GONE);
		}else {
			pushCountText.setText(count+"");
			pushCountText.setVisibility(View.VISIBLE);
		}
		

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
	protected final void onSetupCenterToolbar(LinearLayout container) {
		super.onSetupCenterToolbar(container);
		container.addView(this.createNavTitle(R.string.personal_center_title));
	}

	@Override
	public void onClick(View v) {
		if (this.backButton == v) {
			this.finishWithAnimation();
		} else {
			// The points row also has this listener but no case below, so its clicks reach default
			// and do nothing.
			switch (v.getId()) {
			case R.id.ll_account:
				// Each row opens its screen through startActivitySingleTop.
				this.startActivitySingleTop(AccountManager.class);
				break;
			case R.id.ll_signature:
				this.startActivitySingleTop(PersonalSignatureActivity.class);
				break;
			case R.id.ll_my_orders:
				startActivitySingleTop(OrderTypeListActivity.class);
				break;
			case R.id.ll_push_msg:
				this.startActivitySingleTop(MsgPushActivity.class);
				break;
			case R.id.ll_modify_pwd:
				this.startActivitySingleTop(ModifyPasswordActivity.class);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against unregistering when no receiver was created.
		if (this.pushCountReceiver != null) {
			this.unregisterReceiver(this.pushCountReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Name, points, signature and face are reloaded on every resume, so changes made in screens
		// opened from here show up after returning.
		this.myPointsText.setText(String.valueOf(KFApplication.getInstance().getIntegral()));
		this.usernameText.setText(KFApplication.getInstance().getUsername());
		signatureText.setText(KFApplication.getInstance().getSign());
		String facePicPath= AppConfig.facePicPath;
		Uri imgUri = Uri.fromFile(new File(facePicPath));
		
		File settingFile = new File(facePicPath);
		// The avatar is loaded only when a regular file exists at the configured path; otherwise
		// the layout's image stays.
		if (settingFile.isFile() && settingFile.exists()) {
			Bitmap photoBmp = BitmapLoader.loadBitmap((Context) this,imgUri);
			// A bitmap taller than 50dp (converted to pixels) is not shown, and the previous image
			// is kept; accepted images get corners rounded with radius 8.
			if(photoBmp!=null&&photoBmp.getHeight()<=AndroidUtil.dip2px(50)){
				faceImage.setImageBitmap(AndroidUtil.getRoundedCornerBitmap(photoBmp, 8));
			}
		}
	}

}
