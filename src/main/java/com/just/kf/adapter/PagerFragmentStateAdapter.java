/*
 * Serves a list of Fragments to a ViewPager through FragmentStatePagerAdapter, which saves the
 * state of pages that leave the pager's range and destroys them.
 */
package com.just.kf.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public final class PagerFragmentStateAdapter extends FragmentStatePagerAdapter {
	private FragmentManager fragmentManager;
	private String[] titles;
	private List fragments;
	
	public PagerFragmentStateAdapter(FragmentManager fm, String[] titles, List fragments) {
		super(fm);
		fragmentManager = fm;
		this.fragments = fragments;
		this.titles = titles;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero pages.
		return fragments == null ? 0 : fragments.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		return (Fragment)fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
