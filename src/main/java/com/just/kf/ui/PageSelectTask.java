/*
 * Runnable that updates the host activity's menu and title after a page is selected. Page 0 or a
 * WeatherInfoFragment page keeps the menu visible. Any other fragment sets the city title text and
 * hides the menu.
 */
package com.just.kf.ui;

import com.actionbarsherlock.app.SherlockFragment;
import com.just.kf.R;

final class PageSelectTask
implements Runnable{
	final WeatherInfo2Activity activity;
	private final int index;
	private final SherlockFragment fragment;
	PageSelectTask(WeatherInfo2Activity activity,int index,SherlockFragment fragment){
		this.activity = activity;
		this.index = index;
		this.fragment = fragment;
	}
	@Override
	public final void run() {
		if(index == 0) {
			//更换页面时，显示或隐藏相应菜单
			activity.setMenuVisible(true);
		}
		else {
			if(fragment instanceof WeatherInfoFragment) {
				activity.setMenuVisible(true);
			}
			else {
				activity.titleView.setText(R.string.weather_city_title);
				activity.setMenuVisible(false);
			}
		}

	}

}
