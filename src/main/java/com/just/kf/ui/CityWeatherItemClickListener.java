/*
 * Passes the tapped city row, a map of string keys to string values, to
 * CityWeatherListActivity.selectCity; a row whose item is null is ignored.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * 城市项目点击事件监听器
 */
final class CityWeatherItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 构造器
     *
     * @param a 城市选择界面
     */
    private CityWeatherItemClickListener(CityWeatherListActivity a) {
        activity = a;
    }

    /**
     * Package-visible constructor that delegates to the private one, which stores only the
     * activity.
     */
    CityWeatherItemClickListener(CityWeatherListActivity a, byte b) {
        this(a);
    }

    final CityWeatherListActivity activity;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        @SuppressWarnings("unchecked")
        HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);
        if (item != null) {
            activity.selectCity(item);
        }
    }

}
