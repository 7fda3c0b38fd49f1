/*
 * Fragment pager adapter that serves pages from a list of Fragment objects, logging each count and
 * lookup to standard output.
 */
package com.just.basicframework.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class ModulePaginationAdapter extends FragmentPagerAdapter
{
	private List fragments;

	public ModulePaginationAdapter(FragmentManager fm)
	{
		super(fm);
	}

	public ModulePaginationAdapter(FragmentManager fm, List fragments)
	{
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		super.destroyItem(container, position, object);
	}
	@Override
	public int getCount()
	{
		System.out.println("ModulePaginationAdapter.getCount=" + fragments.size());
		// The page count is the list size; fragments is assigned only by the two-argument
		// constructor.
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position)
	{
		System.out.println("ModulePaginationAdapter.getItem=" + fragments.get(position));
		return (Fragment) fragments.get(position);
	}

	@Override
	public Parcelable saveState() {
		// Returning null means this adapter contributes no saved state.
		return null;
	}
}
