/*
 * Runs on the handler that CityWeatherLoadTask posts to and builds adapters from the lists that
 * task filled: a CityLetterAdapter over cityList shown in letterList, and a filterable adapter
 * over cityCodes for the cityInput suggestions.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.kf.R;
import com.just.kf.adapter.CityLetterAdapter;
import com.just.kf.adapter.SimpleFilterableAdapter;

/**
 * 更新城市列表和可搜索输入框的适配器线程
 */
final class CityWeatherUpdateTask implements Runnable {

    /**
     * 构造器
     *
     * @param t
     *            城市查询任务
     */
    CityWeatherUpdateTask(CityWeatherLoadTask t) {
        task = t;
    }

    final CityWeatherLoadTask task;

    @Override
    public void run() {
        task.activity.listAdapter = new CityLetterAdapter(task.activity, task.activity.cityList);
        task.activity.letterList.setAdapter(task.activity.listAdapter);
        // The letter list is made visible only once its adapter holds the loaded cities.
        task.activity.letterList.setVisibility(View.VISIBLE);
        // Suggestion rows show the "name" value in tv_city_name; the adapter also receives the key
        // "letter" and the key pair "name" and "letter".
        task.activity.suggestAdapter = new SimpleFilterableAdapter(task.activity, task.activity.cityCodes, R.layout.item_weather_city,
                new String[] { "name" }, new int[] { R.id.tv_city_name }, "letter", new String[] {
                        "name", "letter" });
        task.activity.cityInput.setAdapter(task.activity.suggestAdapter);
    }

}
