/*
 * Loads every city from CityWeatherDao into the activity's cityList and cityCodes, creating the
 * DAO and both lists on first use. It then posts a CityWeatherUpdateTask to responseHandler, so
 * the adapters are built on that handler's thread and not on the thread running this task.
 */
package com.just.kf.ui;

import com.just.wxcspadticket.dao.CityWeatherDao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 城市列表加载任务
 */
final class CityWeatherLoadTask implements Runnable {

    /**
     * 构造器
     *
     * @param a 天气查询界面
     */
    CityWeatherLoadTask(CityWeatherListActivity a) {
        activity = a;
    }

    final CityWeatherListActivity activity;

    @Override
    public void run() {
        if (activity.cityDataSource == null) {
            activity.cityDataSource = new CityWeatherDao();
        }
        if (activity.cityList == null) {
            activity.cityList = new ArrayList<HashMap<String, Object>>();
        }
        if (activity.cityCodes == null) {
            activity.cityCodes = new ArrayList<HashMap<String, Object>>();
        }
        activity.cityNames = activity.cityDataSource.getAllCities();
        // Both lists get the same entries: cityList feeds the letter list and cityCodes feeds the
        // search suggestions in CityWeatherUpdateTask.
        activity.cityList.addAll(activity.cityNames);
        activity.cityCodes.addAll(activity.cityNames);
        activity.responseHandler.post(new CityWeatherUpdateTask(this));
    }

}
