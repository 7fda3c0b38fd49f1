/*
 * Runnable that animates the activity's pager to the page for a city. A negative indexOfCity
 * result falls back to page 0, and the task does nothing while fragments or the pager are null.
 */
package com.just.kf.ui;

final class WeatherLoadTask
implements Runnable{
	final WeatherInfo2Activity activity;
	private final String cityName;
	WeatherLoadTask(WeatherInfo2Activity activity,String cityName){
		this.activity = activity;
		this.cityName = cityName;
	}
	@Override
	public final void run() {
		if(activity.fragments == null || activity.viewPager == null) {
			return;
		}
		int position = activity.indexOfCity(cityName);
		position = position < 0 ? 0 : position;
		activity.viewPager.setCurrentItem(position, true);
	}

}
