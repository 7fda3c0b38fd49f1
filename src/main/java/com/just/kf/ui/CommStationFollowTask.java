/*
 * Toggles the followed state of the station behind a tapped list row, finding the row in
 * stationAdapter by the tag's position. The value of ismark decides the direction. The mark is
 * written through StationDao with the current time, the list is reloaded on success, and the
 * result goes to postListUpdate. A new follow is refused with a CommStationLimitTask toast once 10
 * stations are already marked.
 */
package com.just.kf.ui;

import com.just.kf.holder.StationItemTag;
import com.just.wxcsgd.util.DateUtil;
import com.just.wxcspadticket.dao.StationDao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 关注或者取消关注某个车站
 */
final class CommStationFollowTask implements Runnable {

    /**
     * 构造器
     *
     * @param a 车站关注操作界面
     * @param t 车站视图标签
     */
    CommStationFollowTask(CommStationSelectionActivity a, StationItemTag t) {
        activity = a;
        item = t;
    }

    final CommStationSelectionActivity activity;
    private final StationItemTag item;

    @Override
    public void run() {
        List<HashMap<String, Object>> list = activity.stationAdapter.getList();
        // If the tag's position is past the end of the list, or the list is null, the whole list
        // is refreshed instead of changing any mark.
        if (list == null || list.size() <= item.position) {
            activity.refreshStationList();
            return;
        }
        HashMap<String, Object> map = list.get(item.position);
        if (map != null) {
            String tag = CommStationSelectionActivity.TAG;
            String msg = "item :" + map;
            // Values become strings by appending "", so a missing key gives the text "null" and
            // not a null reference.
            String follow = map.get("ismark") + "";
            String stationCode = map.get("TelCode") + "";
            String date = DateUtil.getFormatString("yyyy-MM-dd HH:mm:ss", new Date());
            // Only an ismark of exactly "1" means the station is already followed; any other
            // value, "null" included, makes this a follow.
            boolean isFollow = !"1".equals(follow);
            if (activity.stationRepository == null) {
                activity.stationRepository = new StationDao();
            }
            if (isFollow) {
                // 关注车站，查询当前已经关注了多少站点，如果达到10个，就不能再关注新站点了
                int count = activity.stationRepository.countMarkedStations();
                // With 10 or more stations already marked, the limit toast is posted to the list
                // view and nothing is written.
                if (count >= 10) {
                    activity.letterListView.post(new CommStationLimitTask(activity));
                    return;
                }
                boolean success = activity.stationRepository.markStation(stationCode, true, date);
                if (success) {
                    CommStationSelectionActivity.loadStations(activity, list);
                }
                // The result is reported on failure too, so the user sees a toast either way.
                CommStationSelectionActivity.postListUpdate(activity, success, isFollow);
            } else {
                boolean success = activity.stationRepository.markStation(stationCode, false, date);
                if (success) {
                    CommStationSelectionActivity.loadStations(activity, list);
                }
                CommStationSelectionActivity.postListUpdate(activity, success, isFollow);
            }
        }
    }
}
