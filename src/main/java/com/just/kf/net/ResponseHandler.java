/*
 * Turns each request message into a ResponseEvent for the sending activity, on the thread of this
 * handler's looper. msg.what picks the phase: 0 starting, 1 finished, 2 no network. A task in
 * state 0 opens the shared MessageProcessDlgUtil dialog when it starts and closes it when it
 * finishes or finds no network. The activity's onNetworkChanged gets every finished and no-network
 * event, but a start event only when the task is in state 1.
 */
package com.just.kf.net;

import android.os.Handler;
import android.os.Message;

import com.just.basicframework.util.MessageProcessDlgUtil;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.ui.BasicSherlockActivity;

/**
 * Handler of response from server.
 */
public final class ResponseHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        // msg.obj must be an Object array whose first item is the ApiRequest; a null task, or a
        // task without an activity, ends handling with no effect.
        Object[] req = (Object[]) msg.obj;
        ApiRequest task = (ApiRequest) req[0];
        if (null == task) {
            return;
        }
        BasicSherlockActivity activity = task.getActivity();
        if (null == activity) {
            return;
        }

        ResponseEvent re = new ResponseEvent();
        // RequestManager always sends two items, the task and its response message; a shorter
        // array would leave resObj null.
        if (req.length > 1) {
            re.resType =0;
            re.resObj = req[1];
        }

        re.customNoNet = task.isCustomNoNet();
        re.noNet = task.isNoNet();

        // The dialog is closed only for state 0 tasks, because only those opened it in the start
        // phase.
        if (2 == msg.what) {
            // No network, request not sent.
            if (task.getState() == 0) {
                MessageProcessDlgUtil.getInstance().close();
            }

            activity.onNetworkChanged(re, msg.what);
        }

        else if (0 == msg.what) {
            // Request starting.
            if(task.getState() == 0) {
                // Waiting.
                MessageProcessDlgUtil.getInstance().show(activity,null,task.getTag());
            }

            else if (task.getState() == 1) {
                activity.onNetworkChanged(re, msg.what);
            }
        } else if (1 == msg.what) {
            // Request finished.
            if (task.getState() == 0) {
                MessageProcessDlgUtil.getInstance().close();
            }

            activity.onNetworkChanged(re, msg.what);
        }
    }
}
