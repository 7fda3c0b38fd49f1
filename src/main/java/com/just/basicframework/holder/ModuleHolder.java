/*
 * Plain holder for a module cell's icon, title, container and badge views, filled and read
 * directly through its public fields.
 */
package com.just.basicframework.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.ui.BadgeView;

/**
 * 功能模块格子的视图持有者。
 */
public class ModuleHolder {
	public ImageView icon;
	public TextView title;
	public LinearLayout container;
	public BadgeView badge;
}
