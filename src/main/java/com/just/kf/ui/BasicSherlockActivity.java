/*
 * Base activity for the app's screens. On creation it registers the activity with ActivityManager,
 * sets up an optional sliding helper and the left-edge swipe-back gesture, and runs the
 * onContentCreated hook. After that it fills a custom action bar whose left, center and right
 * LinearLayouts go to the onSetup*Toolbar hooks, so subclasses set their content before their
 * toolbars. It also offers start helpers that pair each launch with a slide-in animation, and it
 * makes the back key finish with a slide-out.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.just.basicframework.util.ActivityManager;
import com.just.kf.R;
import com.just.kf.app.SlideDirection;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.ResponseHandler;
import com.just.kf.util.ToastManager;
import com.just.widget.sliding.app.SlidingActivityHelper;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Subclasses customize through the overridable hooks and flags; isSlidingEnabled,
 * isSwipeBackEnabled and customActionBarEnabled are each read once in onCreate, so an override
 * must not rely on state set later.
 */
public abstract class BasicSherlockActivity extends SwipeBackSherlockActivity {

	/** 响应事件处理程序 */
	public ResponseHandler responseHandler = new ResponseHandler();

	/**
	 * 获取切换Tag
	 * 
	 * @param viewId view的id
	 * @param index 位置
	 * @return 类似"android:switcher:123:2"形式的String
	 */
	protected static String makeSwitcherTag(int viewId, int index) {
		StringBuilder tag = new StringBuilder();
		tag.append("android:switcher:");
		tag.append(viewId);
		tag.append(":");
		tag.append(index);
		return tag.toString();
	}

	/**
	 * 跳转到另一个页面
	 * 
	 * @param activityType 将要跳转到的页面的类
	 * @param data Bundle数据
	 * @param isSingleTop true时添加FLAG_ACTIVITY_CLEAR_TOP
	 * @param slideDirection 页面进入的方向
	 */
	private void launchActivity(Class<?> activityType, Bundle data, boolean isSingleTop, SlideDirection slideDirection) {
		Intent intent = new Intent(this, activityType);
		if (data != null) {
			intent.putExtras(data);
		}
		// CLEAR_TOP makes an existing instance of the target in the task come forward and finishes
		// the activities above it.
		if (isSingleTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		startActivity(intent);
		// overridePendingTransition has to follow startActivity directly to apply to this launch;
		// any other direction, null included, keeps the system animation.
		if (slideDirection == SlideDirection.RIGHT_LEFT) {
			overridePendingTransition(R.anim.translate_right_in, R.anim.translate_no);
		} else if (slideDirection == SlideDirection.LEFT_RIGHT) {
			overridePendingTransition(R.anim.translate_left_in, R.anim.translate_no);
		}
	}

	/**
	 * Unlike launchActivity, this always uses the right-to-left slide, with no direction choice.
	 */
	private void launchActivityForResult(Class<?> activityType, int requestCode, Bundle data) {
		Intent intent = new Intent(this, activityType);
		if (data != null) {
			intent.putExtras(data);
		}
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.translate_right_in, R.anim.translate_no);
	}

	/** create iconButton view */
	protected final ImageView createIconView(int iconId) {
		ImageView imageView = new ImageView(this);

		// The icon is set as the background rather than the image source, so it is drawn at the
		// view's full size.
		imageView.setBackgroundResource(iconId);

		return imageView;
	}

	/** create text view */
	protected final TextView createTextView(int layoutId, CharSequence text) {
		// Inflating with a null parent drops the layout root's layout_ attributes, so the caller's
		// addView decides the size; the layout root must be a TextView or the cast fails.
		TextView view = (TextView) LayoutInflater.from(this).inflate(layoutId, null);
		view.setText(text);
		return view;
	}

	/**
	 * 在{@see Activity#onCreate(Bundle)}中调用，用于设置页面内容
	 * 
	 * @param savedInstanceState
	 */
	protected void onContentCreated(Bundle savedInstanceState) {

	}

	public void onNetworkChanged(ResponseEvent response, int lastStatus) {
		// Only when lastStatus is 2, the response reports no network and customNoNet is false does
		// the toast show; every other case does nothing.
		if (lastStatus == 2 && response.noNet && !response.customNoNet) {
			ToastManager.getInstance().showMessage(this, "没有网络连接，请先打开您的网络");
		}
	}

	public void onPrepareData() {

	}

	/**
	 * The three toolbar hooks are called only from onCreate, after onContentCreated and only when
	 * the custom action bar is enabled and present.
	 */
	protected void onSetupCenterToolbar(LinearLayout centerToolbar) {

	}

	protected void onSetupLeftToolbar(LinearLayout leftToolbar) {

	}

	protected void onSetupRightToolbar(LinearLayout rightToolbar) {

	}

	/**
	 * 创建NavTitle
	 * 
	 * @param titleTextId
	 * @return
	 */
	protected final TextView createNavTitle(int titleTextId) {
		return createTextView(R.layout.jbf_nav_title, getString(titleTextId));
	}

	/**
	 * 跳转到另一个页面
	 * 
	 * @param activityType 将要跳转到的页面的类
	 */
	public final void startActivity2(Class<?> activityType) {
		// Defaults: no extras, no CLEAR_TOP, right-to-left slide.
		startActivityWithTransition(activityType, false, SlideDirection.RIGHT_LEFT);
	}

	/**
	 * 使用{@link #startActivityForResultWithExtras(Class, int, Bundle)}代替
	 * 
	 * @param activityType
	 * @param requestCode
	 */
	public final void startActivityForResult2(Class<?> activityType, int requestCode) {
		launchActivityForResult(activityType, requestCode, null);
	}

	public final void startActivityForResultWithExtras(Class<?> activityType, int requestCode, Bundle data) {
		launchActivityForResult(activityType, requestCode, data);
	}

	/**
	 * 跳转到另一个页面，并携带Bundle数据
	 * 
	 * @param activityType 将要跳转到的页面的类
	 * @param data Bundle数据
	 */
	public final void startActivityWithExtras(Class<?> activityType, Bundle data) {
		launchActivity(activityType, data, false, SlideDirection.RIGHT_LEFT);
	}

	/**
	 * @see #startActivityWithExtras(Class, Bundle)
	 */
	public final void startActivityWithTransition(Class<?> activityType, boolean isSingleTop, SlideDirection slideDirection) {
		// Passes null data, so the intent carries no extras.
		launchActivity(activityType, null, isSingleTop, slideDirection);
	}

	/**
	 * 跳转到另一个页面
	 * 
	 * @see #startActivityWithExtras(Class, Bundle)
	 */
	public final void startActivitySingleTop(Class<?> activityType) {
		// A null class is silently ignored; SINGLE_TOP reuses the target only when it is already
		// on top of the task.
		if (activityType != null) {
			Intent intent = new Intent(this, activityType);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.translate_right_in, R.anim.translate_no);
		}
	}

	/** 是否启用{@link SlidingActivityHelper} */
	public boolean isSlidingEnabled() {
		// Returning false leaves slidingHelper null.
		return false;
	}

	public boolean isSwipeBackEnabled() {
		return true;
	}

	public void finishWithAnimation() {
		// The transition override follows finish so the closing screen slides out to the right.
		finish();
		overridePendingTransition(R.anim.translate_no, R.anim.translate_right_out);
	}

	public final void goHome2() {
		ActivityManager.getInstance(this).goHome(MainSlidingPanelActivity.class);
	}

	private SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with remove in onDestroy, so the manager holds the activity for its lifetime.
		ActivityManager.getInstance(this).add(this);
		if (isSlidingEnabled()) {
			slidingHelper = new SlidingActivityHelper(this);
			slidingHelper.onCreate(savedInstanceState);
		}

		swipeBackLayout = getSwipeBackLayout();
		if (isSwipeBackEnabled()) {
			swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
			swipeBackLayout.setEnableGesture(true);
			swipeBackLayout.addSwipeListener(new BasicSwipeBackListener(this));
		} else {
			// Gesture turned off, and no listener is added.
			getSwipeBackLayout().setEnableGesture(false);
		}
		// Runs before the action bar is built, so a subclass can set customActionBarEnabled to
		// false here, and its toolbar hooks can use views found here.
		onContentCreated(savedInstanceState);

		if (customActionBarEnabled) {
			actionBar = getSupportActionBar();
			if (actionBar != null) {
				// Inflated without a parent; the MATCH_PARENT params passed to setCustomView size
				// it instead.
				topBar = LayoutInflater.from(this).inflate(R.layout.jbf_top_navigation, null);
				actionBar.setDisplayShowCustomEnabled(true);
				// Hiding the title and home icon leaves the custom view as the only action bar
				// content.
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setDisplayShowHomeEnabled(false);
				actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_b));
				ActionBar.LayoutParams customNavLayoutParams = new ActionBar.LayoutParams(
						ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
				actionBar.setCustomView(topBar, customNavLayoutParams);

				// If the layout lacks one of these ids, the matching hook gets null.
				LinearLayout leftToolbar = (LinearLayout) topBar.findViewById(R.id.jbf_layout_toolbar_left);
				onSetupLeftToolbar(leftToolbar);
				LinearLayout centerToolbar = (LinearLayout) topBar.findViewById(R.id.jbf_layout_toolbar_center);
				onSetupCenterToolbar(centerToolbar);
				LinearLayout rightToolbar = (LinearLayout) topBar.findViewById(R.id.jbf_layout_toolbar_right);
				onSetupRightToolbar(rightToolbar);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance(this).remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press finishes; repeats and other keys return false
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnimation();
		}
		return false;
	}

	/** top bar view */
	protected View topBar = null;

	/**
	 * Assigned only in onCreate and only when customActionBarEnabled is true.
	 */
	private ActionBar actionBar;

	/**
	 * Read once in onCreate after onContentCreated, so changes must be made before or during that
	 * hook.
	 */
	protected boolean customActionBarEnabled = true;

	public void onSyncConfig() {
	}

	/**
	 * Stays null unless isSlidingEnabled returns true at creation.
	 */
	protected SlidingActivityHelper slidingHelper;
}
