/*
 * Creates single widgets for a floating popup in code rather than XML: a padded black number
 * label, a view showing the app icon as its background, a light gray divider, a "确定" button and a
 * white label with the app name. Icon and name come from the Info built over the same Context in
 * the constructor. Each getter builds a new view, or null for a missing icon, and leaves placing
 * it to the caller.
 */
package com.just.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 自定义悬浮框
 * 
 */
@SuppressLint("ResourceAsColor")
public class FloatWindowView {

	private Context context;

	private Info mInfo ;
	
	public FloatWindowView(Context context) {
		this.context = context;
		mInfo = new Info(context);
	}

	
	/**
	 * 获取自定义文本 用于显示数字
	 * @return
	 */
	public TextView getCountView(String text){
		TextView mTextView = new TextView(context);
		mTextView.setTextSize(18F);
    	mTextView.setText(text);
		mTextView.setTextColor(Color.BLACK);
		// Padding is in raw pixels, 20 on each side.
		mTextView.setPadding(20, 20, 20, 20);
		return mTextView;
	}
	
	
	/**
	 * 获取自定义文本  app的图标
	 * @return
	 */
	public TextView getImageIcon(){
		TextView mTextView = new TextView(context);
		Drawable draw = mInfo.getAppIcon();
		// Info returns null when the icon lookup fails, so callers get null here and must check
		// before adding the view.
		if (draw == null) {
			return null;
		}
		mTextView.setBackgroundDrawable(draw);
		return mTextView;
	}
	
	/**
	 * 获取自定义线
	 * @return
	 */
	public View getLineView(){
		View view = new View(context);
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}
	
	/**
	 * 获取自定义按钮
	 * @return
	 */
	public Button getOkView(){
		Button button = new Button(context);
		button.setText("确定");
		return button;
	}
	
	
	
	/**
	 * 获取自定义文本  app的name
	 * @return
	 */
	public TextView getTitleView(){
		TextView mTextView = new TextView(context);
    	mTextView.setTextSize(18F);
    	mTextView.setText(mInfo.getAppName());
		mTextView.setTextColor(Color.WHITE);
		return mTextView;
	}
	
	
	
	
	
}
