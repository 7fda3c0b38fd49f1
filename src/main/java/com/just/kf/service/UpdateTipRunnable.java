/*
 * Shows the sync summary built by DataSyncTask as a long toast through ToastManager, using that
 * task's context; DataSyncTask posts it to its main-thread handler.
 */
package com.just.kf.service;

import android.widget.Toast;

import com.just.kf.util.ToastManager;

final class UpdateTipRunnable implements Runnable {
    final DataSyncTask task;

    private final StringBuffer message;

    UpdateTipRunnable(DataSyncTask dataSyncTask, StringBuffer stringbuffer) {
	task = dataSyncTask;
	message = stringbuffer;
    }

    @Override
    public final void run() {
        ToastManager.getInstance().show(task.context, message.toString(), Toast.LENGTH_LONG);
    }
}
