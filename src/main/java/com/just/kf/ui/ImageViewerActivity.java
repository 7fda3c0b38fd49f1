/*
 * Shows a list of image URLs in a swipeable photo pager, with an indicator reading
 * "position/total". The URL list and the selected index come from the saved state or the intent
 * under fixed keys. onPageSelected keeps currentIndex up to date, and onSaveInstanceState writes
 * both values back under the same keys so a recreated page reopens on the same image.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.widget.photoview.PhotoViewPager;
import com.just.kf.R;
import com.just.kf.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public class ImageViewerActivity extends BasicSherlockActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private PhotoViewPager viewPager;// 图片预览VIEWPAGER
	private ArrayList imageUrls;// 图片列表
	private ImageView backButton;// 后退按钮
	private TextView indicator = null; // 展示页面位置的TextView
	private ImagePagerAdapter adapter = null; // 适配器
	private int currentIndex = 0; // 选择的图片索引位置
	private int imageCount = 0;// 图片总数量

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_image_viewer);
		viewPager = (PhotoViewPager) this.findViewById(R.id.vp_images);
		indicator = (TextView) findViewById(R.id.tv_indicator);
		// When no list is found imageUrls stays null. imageCount then stays 0 and the adapter
		// receives null.
		imageUrls = AndroidUtil.getStringArrayList(savedInstanceState,
				getIntent(), "bk_image_urls");
		currentIndex = AndroidUtil.getInt(savedInstanceState, getIntent(),
				"bk_image_idx_sel");
		if (imageUrls != null) {
			imageCount = imageUrls.size();
		}
		adapter = new ImagePagerAdapter(this, imageUrls);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(currentIndex);
		// The indicator is 1-based. Index 2 of 5 images shows "3/5".
		indicator.setText((currentIndex + 1) + "/" + imageCount);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout layout) {
		super.onSetupLeftToolbar(layout);
		backButton = this.createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		layout.addView(backButton, layoutParams);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout layout) {
		super.onSetupCenterToolbar(layout);
		layout.addView(this.createNavTitle(R.string.comm_image_viewer_title));
	}

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			this.finishWithAnimation();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		currentIndex = index;
		indicator.setText((viewPager.getCurrentItem() + 1) + "/" + imageCount);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones read in onContentCreated.
		outState.putStringArrayList("bk_image_urls", imageUrls);
		outState.putInt("bk_image_idx_sel", currentIndex);

	}

}
