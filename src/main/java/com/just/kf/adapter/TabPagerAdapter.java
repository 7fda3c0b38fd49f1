/*
 * Serves a fixed list of Fragments to a ViewPager through FragmentPagerAdapter and supplies each
 * tab's title from the parallel titles array.
 */
package com.just.kf.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
	private FragmentManager fragmentManager;
	private String[] titles;
	private List fragments;
	
	public TabPagerAdapter(FragmentManager fm, String[] titles, List fragments) {
		super(fm);
		fragmentManager = fm;
		this.titles = titles;
		this.fragments = fragments;
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		return (Fragment)fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles is indexed by the same position as fragments, so it needs at least getCount()
		// entries.
		return titles[position];
	}
}
