/*
 * Full-screen, titleless activity that shows pushed messages: onCreate stores itself in a static
 * field, builds a vertical grey LinearLayout as content, then hands it to ShowView to fill. On
 * Back it finishes and opens the GlobalObject back activity class if set, otherwise calls the back
 * intent implementation.
 */
package com.just.pushmsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.just.po.GlobalObject;
import com.just.view.ShowView;

public class MsgPushActivity extends Activity {
	private static final String TAG = "MsgPushActivity";
	private LinearLayout ly;// 装布局

	/**
	 * Holds the most recently created instance, set in onCreate and readable from other classes.
	 */
	public static Activity msgpushActivity;

	private void initView() {
		ly = new LinearLayout(MsgPushActivity.this);// 创建一个线性布局实例
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);// 设置线性布局大小
		ly.setLayoutParams(layoutParams);// 将布局大小和位置显示到LinearLayout布局
		ly.setOrientation(LinearLayout.VERTICAL);// 设置lilayout
													// 的线性布局样式为垂直线性布局
		ly.setBackgroundColor(0xffe5e5e5);// 设置背景颜色
		setContentView(ly);// 将ly通过setContentView加入到页面显示中去
	}

	private void setView() {
		ShowView showView = new ShowView(ly, MsgPushActivity.this);
		showView.setPushMsgView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msgpushActivity = this;
		// Must run before setContentView in initView, because Android rejects window feature
		// requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		setView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			if (GlobalObject.getBackActivityClass() != null) {
				Intent intent = new Intent(MsgPushActivity.this,
						GlobalObject.getBackActivityClass());
				startActivity(intent);
			} else if (GlobalObject.getBackIntentImpl() != null) {
				GlobalObject.getBackIntentImpl().goBackActivity();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
