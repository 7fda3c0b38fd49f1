package com.just.kf.net;

import com.just.kf.net.request.ResponseListener;
import com.just.kf.ui.BasicSherlockActivity;

/**
 * The base class of request task.
 */
public class BaseRequest {
    private BasicSherlockActivity activity;

    protected ResponseListener listener;

    /**
     * Starts true; only skipAuth clears it, and nothing here sets it back, so the change is
     * one-way.
     */
    private boolean authRequired = true;

    /**
     * No method in this class writes it, so getRetryCount() returns 0; RequestManager sends it as
     * the header seqid.
     */
    private int retryCount;
    private String tag;

    private String cmd;

    /** 本地数据，直接放入响应消息返回给前端 */
    private Object localObj;

    /**
     * Constructor.
     *
     * @param cmd The command of function
     * @param activity The request sender's activity
     */
    public BaseRequest(String cmd, BasicSherlockActivity activity) {
        this.cmd = cmd;
        this.activity = activity;
        // Stays null until setListener; RequestManager uses the listener only when there is no
        // activity.
        this.listener = null;
    }

    /**
     * Get cmd requesting.
     *
     * @return The cmd
     */
    public final String getCmd() { return cmd; }

    public final void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public final void setLocalObj(Object localObj) {
        this.localObj = localObj;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * @return the activity
     */
    public final BasicSherlockActivity getActivity() {
        return activity;
    }

    /**
     * @return the localObj
     */
    public final Object getLocalObj() {
        return localObj;
    }

    /**
     * @return whether authentication is required
     */
    public final boolean isAuthRequired() {
        return authRequired;
    }

    /**
     * Skip authentication
     */
    public final void skipAuth() { authRequired = false; }

    /**
     * @return the tag
     */
    public final String getTag() {
        return tag;
    }

    /**
     * @return the listener
     */
    public final ResponseListener getListener() {
        return listener;
    }

    /**
     * @return the retryCount
     */
    public final int getRetryCount() {
        return retryCount;
    }
}
