/*
 * Runnable that sets the activity's title to the given text. It skips the update when the title
 * view is null or the text is null or empty.
 */
package com.just.kf.ui;

import android.text.TextUtils;

/**修改标题文本任务**/
final class WeatherCityPostTask
implements Runnable{
	final WeatherInfo2Activity activity;
	private final String titleText;
	WeatherCityPostTask(WeatherInfo2Activity activity,String text){
		this.activity = activity;
		this.titleText = text;
	}

	@Override
	public final void run() {
		if(activity.titleView == null || TextUtils.isEmpty(titleText)) {
			return;
		}
		activity.titleView.setText(titleText);
	}

}
