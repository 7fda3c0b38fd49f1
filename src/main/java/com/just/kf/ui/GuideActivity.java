/*
 * Shows a four-image introduction in a ViewPager with one dot per image, where the current page's
 * dot is the disabled one. onPageSelected moves the disabled state as the pages change. On the
 * last page, a scroll state that goes straight from dragging to idle does three things: it stores
 * isFirstUse false in the pref_first preferences, opens MainSlidingPanelActivity and closes this
 * screen. Swipe-back is turned off.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.kf.R;
import com.just.kf.adapter.GuidePagerAdapter;

/**
 * 
 *         引导页
 */
public class GuideActivity extends BasicSherlockActivity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private GuidePagerAdapter guideAdapter;
	private ImageView[] dotViews;
	private int currentPage;
	private int[] guideImages = { R.drawable.guide_350_01, R.drawable.guide_350_02, R.drawable.guide_350_03, R.drawable.guide_350_04 };

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		setContentView(R.layout.ac_guide);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		guideAdapter = new GuidePagerAdapter(this, guideImages);
		viewPager.setAdapter(guideAdapter);
		viewPager.setOnPageChangeListener(this);

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// Expects the dot layout to have at least as many children as guideImages, matched by
		// index.
		dotViews = new ImageView[guideImages.length];
		for(int i = 0; i < guideImages.length; i++) {
			dotViews[i] = (ImageView) ll.getChildAt(i);
			dotViews[i].setEnabled(true);
		}
		currentPage = 0;
		dotViews[currentPage].setEnabled(false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		String log = "scrollState=" + state;
		// lastScrollState is only tracked while the last page is showing, and the launch needs a
		// previous state of dragging followed by idle.
		if(currentPage == guideImages.length - 1) {
			if(lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE) {

				getSharedPreferences("pref_first", 0).edit().putBoolean("isFirstUse", false).commit();

				startActivity(new Intent(this, MainSlidingPanelActivity.class));
				finish();
			} else {
				lastScrollState = state;
			}
		}
	}

	private int lastScrollState = ViewPager.SCROLL_STATE_IDLE;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Ignores positions out of range and reselection of the current page. Otherwise it
		// disables the new dot and re-enables the old one.
		if(position >= 0 && position <= guideImages.length - 1 && currentPage != position) {
			dotViews[position].setEnabled(false);
			dotViews[currentPage].setEnabled(true);
			currentPage = position;
		}
	}

	@Override
	public final boolean isSwipeBackEnabled() {
		return false;
	}
}
