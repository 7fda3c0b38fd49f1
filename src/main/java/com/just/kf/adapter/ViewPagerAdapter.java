/*
 * Pages a fixed list of Views in a ViewPager. Each view is added to the container when its page is
 * created, serves as its own page key and is removed when the page is destroyed.
 */
package com.just.kf.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {
	private List views;
	private String[] titles;
	
	public ViewPagerAdapter(String[] titles, List views) {
		this.titles = titles;
		this.views = views;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)views.get(position));
	}
	
	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		View view = (View)views.get(position);
		// Android's addView throws if the view already has a parent, so each view may be attached
		// to only one container at a time.
		container.addView(view);
		return view;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
