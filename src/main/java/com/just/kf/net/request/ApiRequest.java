package com.just.kf.net.request;

import com.just.kf.net.BaseRequest;
import com.just.kf.ui.BasicSherlockActivity;

import org.json.ext.JSONObject;

/**
 * A class to hold the request task.
 */
public final class ApiRequest extends BaseRequest {
    /**
     * 0 means ResponseHandler shows and closes the progress dialog. markDone sets 1, which skips
     * it.
     */
    private int state = 0;
    /**
     * Set only by markCustomNoNet; copied into ResponseEvent.customNoNet.
     */
    private boolean customNoNet = false;
    /**
     * Set by RequestManager.submit when the network is unavailable.
     */
    private boolean noNet = false;
    private JSONObject body;
    /**
     * Set by useUploadUrl; RequestManager then posts to KFApplication's upload URL.
     */
    private boolean uploadUrl = false;

    /**
     * Constructor.
     *
     * @param cmd
     *            The command of API to request
     * @param body
     *            The body
     * @param activity
     *            The request sender's activity
     */
    public ApiRequest(String cmd, JSONObject body, BasicSherlockActivity activity) {
        super(cmd, activity);
        this.body = body;
    }

    /**
     * Constructor.
     *
     * @param cmd
     *            The command of API to request
     */
    public ApiRequest(String cmd) {
        // No body and no activity; results arrive only through a listener set with setListener.
        super(cmd, null);
    }

    /**
     * @return the body
     */
    public final JSONObject getBody() { return body; }

    /**
     * @return the state
     */
    public final int getState() {
        return state;
    }

    /**
     * Mark the request task to run without the progress dialog.
     */
    public final void markDone() {
        state = 1;
    }

    /**
     * @return the customNoNet
     */
    public final boolean isCustomNoNet() {
        return customNoNet;
    }

    /**
     * Mark the task no network.
     */
    public final void markCustomNoNet() {
        customNoNet = true;
    }

    /**
     * Send the request to the upload URL instead of the server URL.
     */
    public final void useUploadUrl() {
        uploadUrl = true;
    }

    /**
     * @return whether the request goes to the upload URL
     */
    public final boolean isUploadUrl() {
        return uploadUrl;
    }

    /**
     * @return the noNet
     */
    public final boolean isNoNet() {
        return noNet;
    }

    /**
     * Mark the task no network.
     */
    public final void markNoNet() {
        noNet = true;
    }
}
