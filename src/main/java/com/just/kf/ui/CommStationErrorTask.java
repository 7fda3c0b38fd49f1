/*
 * A Runnable that shows the station selection screen a toast reporting that an error occurred in
 * the data being handled.
 */
package com.just.kf.ui;

import com.just.kf.util.ToastManager;

/**
 * 站点选择的错误任务
 */
final class CommStationErrorTask implements Runnable {

    /**
     * @param a
     *            站点选择界面
     */
    CommStationErrorTask(CommStationSelectionActivity a) {
        activity = a;
    }

    final CommStationSelectionActivity activity;

    @Override
    public final void run() {
        ToastManager.getInstance().showMessage(activity, "操作的数据出现异常");
    }

}
