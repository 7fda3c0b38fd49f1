/*
 * Loads the stations for activity.bureauCodes from StationDao, creating the DAO and allStations on
 * first use. It fills allStations for the letter list and sets displayedStations for the
 * suggestions. That list is stored in KFApplication under the bureau codes, or under "all" when
 * they are empty. Finally it posts CommStationAdapterTask to letterListView so the adapters are
 * built there; if the list view is null nothing is posted.
 */
package com.just.kf.ui;

import android.text.TextUtils;

import com.just.kf.app.KFApplication;
import com.just.wxcspadticket.dao.StationDao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 站点信息加载任务
 */
final class CommStationLoadTask implements Runnable {

    /**
     * 构造器
     *
     * @param a 站点搜索界面
     */
    CommStationLoadTask(CommStationSelectionActivity a) {
        activity = a;
    }

    final CommStationSelectionActivity activity;

    @Override
    public void run() {
        if (activity.stationRepository == null) {
            activity.stationRepository = new StationDao();
        }
        if (activity.allStations == null) {
            activity.allStations = new ArrayList<HashMap<String, Object>>();
        }
        // The three queries all use the same bureau codes, and the marker strings "↑" and "★" are
        // passed into the arrow and marked queries.
        activity.arrowStations = activity.stationRepository.getStationsByBureauCodes(activity.bureauCodes, "↑");
        activity.starredStations = activity.stationRepository.getMarkedStations(activity.bureauCodes, "★");
        activity.recentStations = activity.stationRepository.getStationsSortedByCategory(activity.bureauCodes);
        // The combined list puts starred stations first, then "↑" stations, then the
        // category-sorted ones. Cleared first, so a reload (refreshStationList) does not append again.
        activity.allStations.clear();
        activity.allStations.addAll(activity.starredStations);
        activity.allStations.addAll(activity.arrowStations);
        activity.allStations.addAll(activity.recentStations);
        String key;
        // Null or empty bureau codes share the single cache key "all".
        if (TextUtils.isEmpty(activity.bureauCodes)) {
            key = "all";
        } else {
            key = activity.bureauCodes;
        }
        activity.displayedStations = KFApplication.getInstance().getList(key);
        activity.displayedStations = activity.stationRepository.queryMapList(activity.bureauCodes);
        // Storing the list under the key lets later KFApplication.getList calls with the same key
        // return it.
        KFApplication.getInstance().putList(key, activity.displayedStations);
        if (activity.letterListView != null) {
            activity.letterListView.post(new CommStationAdapterTask(this));
        }
    }
}
