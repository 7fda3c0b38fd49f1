/*
 * Settings screen that binds three switches to message preferences in AppPrefs, saving each change
 * at once. Stored values are loaded before listeners attach, so loading writes nothing back.
 * Turning message receipt off disables the sound and vibrate switches without changing their
 * stored values.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.widget.swicthbutton.SwitchButton;
import com.just.kf.R;
import com.just.kf.util.AppPrefs;

public class MessageActivity extends BasicSherlockActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView backButton;
	private SwitchButton receiveMsgSwitch, msgSoundSwitch, msgVibrateSwitch;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_message);

		receiveMsgSwitch = (SwitchButton) findViewById(R.id.sb_receive_msg);
		msgSoundSwitch = (SwitchButton) findViewById(R.id.sb_msg_sound);
		msgVibrateSwitch = (SwitchButton) findViewById(R.id.sb_msg_vibrate);

		// 绑定消息相关设置
		receiveMsgSwitch.setChecked(AppPrefs.isPushMsgEnabled(this));
		// Listeners are attached only after all three states are loaded, so these setChecked calls
		// do not reach onCheckedChanged.
		msgSoundSwitch.setChecked(AppPrefs.isMsgSoundEnabled(this));
		msgVibrateSwitch.setChecked(AppPrefs.isMsgVibrateEnabled(this));
		// 设置监听事件
		receiveMsgSwitch.setOnCheckedChangeListener(this);
		msgSoundSwitch.setOnCheckedChangeListener(this);
		msgVibrateSwitch.setOnCheckedChangeListener(this);

	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout layout) {
		super.onSetupLeftToolbar(layout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		layout.addView(backButton, params);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout layout) {
		super.onSetupCenterToolbar(layout);
		layout.addView(createNavTitle(R.string.app_setting_msg));
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		if (compoundButton == receiveMsgSwitch) {
			// 接收消息开关
			AppPrefs.setPushMsgEnabled(this, checked);
			// Sound and vibrate can be changed only while receiving is on; their saved values are
			// kept while they are disabled.
			msgSoundSwitch.setEnabled(checked);
			msgVibrateSwitch.setEnabled(checked);
		} else if (compoundButton == msgSoundSwitch) {
			// 消息通知声音开关
			AppPrefs.setMsgSoundEnabled(this, checked);
		} else if (compoundButton == msgVibrateSwitch) {
			// 消息通知震动提醒开关
			AppPrefs.setMsgVibrateEnabled(this, checked);
		}
	}

	@Override
	public void onClick(View view) {
		if (backButton == view) {
			finishWithAnimation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
