/*
 * Supplies a ViewPager with one full-size page per drawable id: each page inflates the same layout
 * and shows its drawable as the background. Pages are added to the container when the pager asks
 * for them and removed again when it destroys them.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.just.kf.R;

/**
 * 更新说明页面适配器
 *
 */
public final class GuidePagerAdapter extends PagerAdapter {

    private int[] imageIds;
    private Context context;
    private LayoutInflater inflater;
    private int layoutRes;
    
    public GuidePagerAdapter(Context context,int[] resIds){
    	this.context = context;
    	inflater = LayoutInflater.from(context);
    	this.layoutRes = R.layout.what_new;
    	this.imageIds = resIds;
    }
    
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	@Override
	public int getCount() {
		// A null id array gives zero pages instead of failing on length.
		return imageIds==null?0:imageIds.length;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(layoutRes, container, false);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The position indexes imageIds directly, so it must stay below getCount().
		view.setBackgroundDrawable(context.getResources().getDrawable(imageIds[position]));
		container.addView(view, layoutParams);
		return view;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough here.
		return view==object;
	}
}
