package com.just.basicframework.holder;

import android.view.View;
import android.widget.Button;

import com.just.basicframework.ViewIds;

/**
 * SlideView 条目的 ViewHolder 基类。
 * 构造时取出滑开后显示的按钮，再由子类在 getItemView 中取出内容控件。
 */
public abstract class SlideViewHolder {

	/** 滑开后显示的按钮 */
	public Button button1;

	/**
	 * @param itemView 条目的 SlideView
	 */
	public SlideViewHolder(View itemView) {
		button1 = (Button) itemView.findViewById(ViewIds.button1);
		// getItemView runs inside this constructor, before subclass field initializers, so an
		// initializer on a field it sets overwrites that value.
		getItemView(itemView);
	}

	/** 取出条目内容中的控件 */
	public abstract void getItemView(View itemView);
}
