/*
 * A TabPagerAdapter subclass that adds nothing; its constructor passes the fragment manager,
 * titles and fragments straight to the superclass.
 */
package com.just.kf.adapter;

import android.support.v4.app.FragmentManager;

import java.util.List;

public final class TabPagerAdapter2 extends TabPagerAdapter {

	public TabPagerAdapter2(FragmentManager fm, String[] titles, List fragmentList) {
		super(fm, titles, fragmentList);
	}

}
