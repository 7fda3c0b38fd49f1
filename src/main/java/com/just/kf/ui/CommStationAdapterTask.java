/*
 * Posted to letterListView by CommStationLoadTask, it puts the loaded station data into the UI. It
 * shows a StationLetterAdapter over allStations in the letter list and builds one filterable
 * suggestion adapter over displayedStations for the station input fields.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.kf.R;
import com.just.kf.adapter.SimpleFilterableAdapter;
import com.just.kf.adapter.StationLetterAdapter;

/**
 * 设置车站数据适配器
 */
final class CommStationAdapterTask implements Runnable {

    /**
     * 构造器
     *
     * @param t 站点加载任务
     */
    CommStationAdapterTask(CommStationLoadTask t) {
        task = t;
    }

    final CommStationLoadTask task;

    @Override
    public void run() {
        task.activity.stationAdapter = new StationLetterAdapter(task.activity, task.activity.allStations);
        task.activity.letterListView.setAdapter(task.activity.stationAdapter);
        task.activity.letterListView.setVisibility(View.VISIBLE);
        // Suggestion rows show the station name and the bureau name; the keys "category", "name"
        // and "ShortKey" are also handed to the adapter.
        task.activity.suggestAdapter = new SimpleFilterableAdapter(task.activity, task.activity.displayedStations, R.layout.item_station,
                new String[]{"name", "Bureau_name"}, new int[]{R.id.tv_station_name, R.id.tv_bureau_name}, "category", new String[]{"name", "ShortKey"});
        // Request code 6 is the screen with both a departure and an arrival field, and both fields
        // share this one adapter instance.
        if (task.activity.requestCode == 6) {
            // 同时设置出发站和到达站输入框的适配器
            task.activity.fromStationInput.setAdapter(task.activity.suggestAdapter);
            task.activity.toStationInput.setAdapter(task.activity.suggestAdapter);
        } else {
            task.activity.stationInput.setAdapter(task.activity.suggestAdapter);
        }
    }
}
