/*
 * Pager adapter over a fixed list of Views, where each page's object is the View itself.
 */
package com.just.basicframework.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ModulePaginationAdapterExt extends PagerAdapter
{
    private List views;

    public ModulePaginationAdapterExt(List views)
    {
        this.views = views;
    }

    @Override
	public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
	public int getCount()
    {
        return views.size();
    }

    @Override
	public Object instantiateItem(View container, int position)
    {
        ((ViewPager) container).addView((View) views.get(position), 0);
        // The view is inserted at index 0 and returned as the page key. isViewFromObject's
        // identity test then matches it, and destroyItem can remove it directly.
        return views.get(position);
    }

    @Override
	public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }
}
