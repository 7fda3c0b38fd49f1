/*
 * Reports the outcome of following or unfollowing a station as a toast built from the two flags,
 * and refreshes the station list adapter when the operation succeeded.
 */
package com.just.kf.ui;

import com.just.kf.util.ToastManager;

/**
 * 车站关注结果显示任务
 */
final class CommStationFollowResultTask implements Runnable {

    /**
     * @param a
     *            车站搜索界面
     * @param f
     *            是否为关注操作
     * @param s
     *            操作是否成功
     */
    CommStationFollowResultTask(CommStationSelectionActivity a, boolean f, boolean s) {
        activity = a;
        follow = f;
        success = s;
    }

    final CommStationSelectionActivity activity;
    private final boolean follow;
    private final boolean success;

    @Override
    public final void run() {
        // For example, follow true with success false gives 关注失败, and follow false with success
        // true gives 取消关注成功.
        String tip = follow ? "关注" : "取消关注";
        tip = tip + (success ? "成功" : "失败");
        ToastManager.getInstance().showMessage(activity, tip);
        if (success) {
            activity.stationAdapter.notifyDataSetChanged();
        }
    }

}
