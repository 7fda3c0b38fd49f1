/*
 * Lays a loading indicator over a WebView that must be this layout's first child. init looks up
 * that child and then inflates either a horizontal bar or a full-size circle layout, adds it on
 * top and hides it. Progress values are later passed to showProgress. setProgressStyle and
 * setBarHeight only matter if they are called before init, because init reads them once. Until
 * init has run, showProgress does nothing, since both indicators are still null.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.just.basicframework.LayoutIds;

/**
 * 进度条位于内容视图之上的WebView
 * 注意：<br>
 * 使用这个组件，必须将WebView放置于当前组件的第一个位置
 */
public class ProgressWebView extends RelativeLayout {
	private  Context context;
	// 用于显示WebView的内容
	private WebView mWebView=null;

	// 以水平条显示加载进度
	private ProgressBar hProgressBar=null;
	
	// 以圆环形状显示加载状态
	private RelativeLayout cProgressBar=null;
	
	//水平进度条高度，单位像素
	private int barHeight=8;
	//显示进度条风格
	private int progressStyle=Horizontal;
	//当百分比达到100时，进度条需要显示的时间，过了时间之后将进度隐藏
	private int hideDelay = 1000;
	
	//是否必须在第一个位置加入WebView
	private boolean isMustWebView=true;
	
	//水平进度条
	public static final int Horizontal=2;
	//圆环形进度条 
	public static final int Circle=1;
	
	public ProgressWebView(Context context) {
		super(context);
		this.context=context;
	}
	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	
	/**
	 * 显示完成进度，延时后隐藏进度条
	 */
	private void showFinishProgressBar(final ProgressBar pb, int delay) {
		// Null when init has not run, or when it built the circle style instead.
		if(pb!=null ){
			pb.setVisibility(View.VISIBLE);
			pb.setProgress(100);
			
			// Leaves the full bar showing for delay milliseconds, for example 1000 by default, and
			// then removes it from the layout.
			pb.postDelayed(new Runnable(){
				@Override
				public void run() {
					pb.setVisibility(View.GONE);
				}
			}, delay);
		}
	}
	
	
	public void init(){
		if(isMustWebView){
			// Throws ClassCastException if child 0 is not a WebView, and the RuntimeException
			// below if there are no children at all.
			mWebView = (WebView)getChildAt(0);
			if(mWebView==null){
				throw new RuntimeException("the first child view must be a WebView!");
			}
		}
		
		// If the style is neither constant, init adds no indicator, and showProgress then changes
		// nothing.
		if(progressStyle==Horizontal){
			// 初始化水平进度条，默认是隐藏的
			hProgressBar = (ProgressBar) LayoutInflater.from(context).inflate(LayoutIds.horizontalProgressBar, null);
			// setting maximum progress
			hProgressBar.setMax(100);
			// setting current progress to 0
			hProgressBar.setProgress(0);
			// Added after the WebView, so the bar is drawn above it; barHeight is used directly as
			// a height in pixels.
			addView(hProgressBar, LayoutParams.MATCH_PARENT,
					barHeight);
			hProgressBar.setVisibility(View.GONE);
		}else if(progressStyle==Circle){
			// 初始化圆环进度条，默认是隐藏的
			cProgressBar = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.circleProgressBar, null);
			// The circle layout fills this whole view and covers the WebView while it is visible.
			addView(cProgressBar, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			cProgressBar.setVisibility(View.GONE);
		}
		
	}
	/**
	 * 设置水平进度条高度
	 */
	public void setBarHeight(int barHeight) {
		this.barHeight = barHeight;
	}

	/**
	 * 当百分比达到100时，进度需要显示的时间，过了时间之后将进度隐藏
	 * @param hideDelay
	 */
	public void setHideDelay(int hideDelay) {
		this.hideDelay = hideDelay;
	}
	
	/**
	 * 设置进度显示风格
	 */
	public void setProgressStyle(int progressStyle) {
		this.progressStyle = progressStyle;
	}

	public void showProgress(int newProgress) {

		// At 100 or more, the horizontal bar stays visible through the delay, while the circle is
		// hidden right away.
		if (newProgress >= 100) {
			if (progressStyle == Horizontal) {

				showFinishProgressBar(hProgressBar, hideDelay);

			} else if(progressStyle == Circle) {
				if (cProgressBar != null) { 
					cProgressBar.setVisibility(View.GONE);
				} 
			}
		}else{
			
			if (progressStyle == Horizontal) {
				 if (hProgressBar != null) {
					 hProgressBar.setVisibility(View.VISIBLE);
					 hProgressBar.setProgress(newProgress); 
				 }
			 } else {
				 if (cProgressBar != null) { 
					 cProgressBar.setVisibility(View.VISIBLE);
				 } 
			 }
		}
	}
}
