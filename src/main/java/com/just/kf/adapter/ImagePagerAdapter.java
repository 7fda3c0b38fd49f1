/*
 * Pages through photos by URL in a ViewPager. instantiateItem makes a zoomable PhotoView for a
 * URL, starts an AQuery load into it, adds it to the container and returns the view itself as the
 * page key. That is why isViewFromObject compares by identity and destroyItem removes the key
 * object directly.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.widget.photoview.PhotoView;
import com.just.kf.R;

import java.util.ArrayList;

public final class ImagePagerAdapter extends
		android.support.v4.view.PagerAdapter {

	private Context context;
	/**
	 * A raw list whose elements are cast to String in instantiateItem, so each entry must be a URL
	 * string.
	 */
	private ArrayList photoUrls;
	private LayoutInflater inflater;
	private int itemLayoutId;
	private int screenWidth;
	
	public ImagePagerAdapter(Context mContext, ArrayList photoUrlList) {
		context = mContext;
		inflater = LayoutInflater.from(mContext);
		photoUrls = photoUrlList;
		itemLayoutId = R.layout.item_image_viewer;
		// The screen width is read once and used as the decode target width, so each photo is
		// loaded at about full-screen width.
		screenWidth = AndroidUtil.getScreenWidth(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((android.view.View) object);
	}

	@Override
	public int getCount() {
		// A null list counts as no pages rather than failing.
		return photoUrls == null ? 0:photoUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String photoUrl = (String) photoUrls.get(position);
		PhotoView photoView = new PhotoView(context);
		photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE); // 设置图片显示类型
		// Tagging the view with its URL ties each page view to the photo it shows.
		photoView.setTag(photoUrl);
		new AQuery(photoView).image(photoUrl, true, true, screenWidth, R.drawable.ic_photo_break, new PhotoViewCallback(this,photoView));
		container.addView(photoView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		return photoView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}


}
