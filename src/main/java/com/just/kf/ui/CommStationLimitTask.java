/*
 * A Runnable that shows a toast saying at most 10 stations can be followed; CommStationFollowTask
 * posts it when that limit is reached.
 */
package com.just.kf.ui;

import com.just.kf.util.ToastManager;

/**
 * 车站关注数量限定任务
 */
final class CommStationLimitTask implements Runnable {

    /**
     * @param a
     *            车站搜索界面
     */
    CommStationLimitTask(CommStationSelectionActivity a) {
        activity = a;
    }

    final CommStationSelectionActivity activity;

    @Override
    public final void run() {
        ToastManager.getInstance().showMessage(activity, "站点的关注数量最大为10个");
    }
}
