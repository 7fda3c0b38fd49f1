/*
 * Side-menu fragment of the sliding-panel home screen: it inflates the menu layout, wires four
 * rows to its own click handler, and routes each tap to a target activity through the host.
 * Navigation works only while attached to a MainSlidingPanelActivity, whose reference is set in
 * onAttach and cleared in onDetach. It also owns a lazily built badge on the personal-center row
 * that shows an unread count capped at 99+.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.just.basicframework.ui.BadgeView;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;

/**
 * 菜单界面。
 * 
 */
public final class MainMenuFragment extends SherlockFragment implements View.OnClickListener {

	/**
	 * Anchor for the badge only; it gets no click listener, the clickable personal-center row is
	 * personalCenter2Layout.
	 */
	private LinearLayout personalCenterLayout;
	private LinearLayout personalCenter2Layout;
	private RelativeLayout onlineServiceLayout;
	private RelativeLayout regularlyRemindLayout;
	private RelativeLayout appSettingLayout;
	private Activity activity;
	private View menuView;

	/**
	 * Null until the first setBadgeCount call, then reused.
	 */
	public BadgeView badgeView;

	/**
	 * 跳转到指定页面。
	 * 
	 * @param clz 页面类。
	 * @param withLogin 是否需要登录。
	 */
	private void navigateTo(Class clz, boolean withLogin) {
		// Does nothing when detached, hosted by another activity type, or given a null class.
		if (activity != null && activity instanceof MainSlidingPanelActivity && clz != null) {
			if (withLogin) {
				((MainSlidingPanelActivity) activity).startActivityWithLogin(clz);
			} else {
				((MainSlidingPanelActivity) activity).startActivityDelayed(clz);
			}
		}
	}

	/**
	 * @return the menuView
	 */
	public View getMenuView() {
		// Null until onCreateView has inflated the layout.
		return menuView;
	}

	/**
	 * 设置个人中心消息数量
	 * 
	 * @param count 未读消息数量。
	 */
	public void setBadgeCount(int count) {
		if (badgeView == null) {
			// Anchored to personalCenterLayout, so onCreateView must have run first; the current
			// host is the badge's context.
			badgeView = new BadgeView(activity, personalCenterLayout);
			badgeView.setBackgroundResource(R.drawable.jbf_tips);
			badgeView.setBadgeMargin(AndroidUtil.dip2px(5.0f), 0);
			badgeView.setPadding(0, 0, 0, 0);
			badgeView.setGravity(Gravity.CENTER);
			badgeView.setTextSize(12.0f);
		}

		// Zero or negative hides the badge; e.g. 150 shows "99+" and 7 shows "7".
		if (count <= 0) {
			badgeView.setText("0");
			badgeView.hide();
		} else {
			if (count > 99) {
				badgeView.setText("99+");
			} else {
				badgeView.setText(String.valueOf(count));
			}
			badgeView.show();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_personal_center2:
			// 需要登录
			navigateTo(PersonalCenterActivity.class, true);
			break;
		case R.id.rl_regularly_remind:
			// 需要登录
			navigateTo(RemindTaskActivity.class, true);
			break;
		case R.id.rl_app_setting:
			// 直接跳转到设置页面
			navigateTo(AppSettingActivity.class, false);
			break;
		case R.id.rl_online_service:
			// 直接跳转到在线服务页面
			navigateTo(OnLineService2Activity.class, false);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 渲染菜单界面
		menuView = inflater.inflate(R.layout.fm_main_menu, container, false);

		// 获取各菜单项布局
		personalCenterLayout = (LinearLayout) menuView.findViewById(R.id.ll_personal_center);
		personalCenter2Layout = (LinearLayout) menuView.findViewById(R.id.ll_personal_center2);
		onlineServiceLayout = (RelativeLayout) menuView.findViewById(R.id.rl_online_service);
		regularlyRemindLayout = (RelativeLayout) menuView.findViewById(R.id.rl_regularly_remind);
		appSettingLayout = (RelativeLayout) menuView.findViewById(R.id.rl_app_setting);
		// 增加点击响应
		personalCenter2Layout.setOnClickListener(this);
		onlineServiceLayout.setOnClickListener(this);
		regularlyRemindLayout.setOnClickListener(this);
		appSettingLayout.setOnClickListener(this);

		return menuView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so a later tap cannot navigate through a detached activity.
		this.activity = null;
	}

}
