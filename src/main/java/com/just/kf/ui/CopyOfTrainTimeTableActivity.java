/*
 * Animates swapping the from and to station labels. The swap button rotates 180° while bitmap
 * snapshots of both labels slide toward each other's positions inside a transparent overlay added
 * to the window's decor view. canAnimate is cleared when a swap starts and nothing in this class
 * sets it back. The end of the second slide is handed to TimeTableSwapListener along with both
 * labels. Only the back button and the swap button have click branches.
 */
package com.just.kf.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;

@Deprecated
public class CopyOfTrainTimeTableActivity extends BasicSherlockActivity
		implements View.OnClickListener {

	private ImageView backButton;
	private ImageView changeStationButton;

	private TextView fromStation;
	private TextView toStation;
	private LinearLayout fromStationLayout;
	private LinearLayout toStationLayout;
	private LinearLayout trainDateLayout;
	private RelativeLayout contentLayout;
	/**
	 * Reused for every swap. setFillAfter keeps the button at 180° after it ends, and a restart
	 * begins again from 0°.
	 */
	private Animation rotateAnimation;
	
	/**
	 * Created lazily on the first swap and reused afterwards, so later swaps add their snapshots
	 * to the same overlay.
	 */
	ViewGroup decorOverlay;
	boolean canAnimate = true;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.page_zz);

		changeStationButton = (ImageView) findViewById(R.id.iv_change_station);
		fromStation = (TextView) findViewById(R.id.tv_from_station);
		// Drawing cache is enabled so getDrawingCache later returns a bitmap snapshot of each
		// label.
		fromStation.setDrawingCacheEnabled(true);
		toStation = (TextView) findViewById(R.id.tv_to_station);
		toStation.setDrawingCacheEnabled(true);
		fromStationLayout = (LinearLayout) findViewById(R.id.ll_from_station);
		toStationLayout = (LinearLayout) findViewById(R.id.ll_to_station);
		trainDateLayout = (LinearLayout) findViewById(R.id.ll_train_date);

		// Layout clicks reach onClick but fall through its default branch.
		changeStationButton.setOnClickListener(this);
		trainDateLayout.setOnClickListener(this);
		toStationLayout.setOnClickListener(this);
		trainDateLayout.setOnClickListener(this);

		if (contentLayout != null) {
			contentLayout.setOnClickListener(this);
		}

		// Pivots at 0.5 of the button's own width and height, so it spins in place.
		rotateAnimation = new RotateAnimation(0.0f, 180.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(600);
		rotateAnimation.setFillAfter(true);
	}
	
	@Override
	protected final void onSetupLeftToolbar(LinearLayout container) {
		super.onSetupLeftToolbar(container);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = AndroidUtil.px2dip(5.0f);
		container.addView(backButton, lp);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout container){
		super.onSetupCenterToolbar(container);
		container.addView(createNavTitle(R.string.train_time_table_title));
	}
	
	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finishWithAnimation();
		} else {
			switch (v.getId()) {
			case R.id.iv_change_station:
				if (canAnimate) {
					canAnimate = false;
					if (decorOverlay == null) {
						ViewGroup baseView = (ViewGroup) getWindow().getDecorView();
						FrameLayout decorView = new FrameLayout(this);
						decorView.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT));
						decorView.setId(Integer.MAX_VALUE);
						decorView.setBackgroundResource(android.R.color.transparent);
						baseView.addView(decorView);
						decorOverlay = decorView;
					}
					changeStationButton.startAnimation(rotateAnimation);
					TextView source = fromStation;
					TextView dest = toStation;

					// getLocationInWindow fills {x, y} with each label's top-left in window
					// coordinates, matching the overlay that covers the whole decor view.
					int viewXY[] = { 0, 0 };
					source.getLocationInWindow(viewXY);
					int viewXY2[] = { 0, 0 };
					dest.getLocationInWindow(viewXY2);
					// 动画的过程中，是添加的两个ImageView控件，不会涉及到原来那两个TextView的顺序问题
					ImageView imageView1 = new ImageView(this);
					// Snapshots are taken here, so the overlay shows the labels as they look at
					// tap time.
					source.buildDrawingCache(true);
					Bitmap bitmap1 = source.getDrawingCache();
					Drawable drawable1 = new BitmapDrawable(getResources(),
							bitmap1);
					imageView1.setBackgroundDrawable(drawable1);
					decorOverlay.addView(imageView1);
					ImageView imageView2 = new ImageView(this);
					dest.buildDrawingCache(true);
					Bitmap bitmap2 = dest.getDrawingCache();
					Drawable drawable2 = new BitmapDrawable(getResources(),
							bitmap2);
					imageView2.setBackgroundDrawable(drawable2);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					lp.leftMargin = viewXY2[0];
					lp.topMargin = viewXY2[1];
					decorOverlay.addView(imageView2, lp);
					lp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					lp.leftMargin = viewXY[0];
					lp.topMargin = viewXY[1];
					imageView1.setLayoutParams(lp);
					// 每个view自己的坐标系
					TranslateAnimation translateAnimation = new TranslateAnimation(
							0f, viewXY2[0] - viewXY[0], 0f, 0f);
					translateAnimation.setDuration(600);
					translateAnimation
							.setInterpolator(new AccelerateInterpolator());
					// Keeps each snapshot at its end position instead of snapping back to its
					// start.
					translateAnimation.setFillAfter(true);
					imageView1.startAnimation(translateAnimation);
					translateAnimation = new TranslateAnimation(0f, viewXY[0]
							- viewXY2[0], 0f, 0f);
					translateAnimation.setDuration(600);
					translateAnimation
							.setInterpolator(new AccelerateInterpolator());
					translateAnimation.setFillAfter(true);
					imageView2.startAnimation(translateAnimation);
					// Attached after start, but it still fires at the animation's end, since only
					// the end event matters here.
					translateAnimation.setAnimationListener(new TimeTableSwapListener(this, source, dest));
				}
				break;
			default:
				break;
			}
		}
	}
}
