/*
 * Carries one request's result to the activity: a type code, the two no-network flags copied from
 * the request, and the response object. The constructor sets the type to 0, both flags to false
 * and the object to null.
 */
package com.just.kf.net;

/**
 * Daemon to hold response object.
 */
public final class ResponseEvent {
    public int resType;
    public boolean                customNoNet;
    public boolean                noNet;
    public Object                 resObj;

    /** Constructor. */
    public ResponseEvent() { resType = 0; customNoNet = false; noNet = false; resObj = null; }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        return "ResponseMessageExt [resType=" + resType
                + ", isCustomNoNet=" + customNoNet
                + ", isNoNet=" + noNet
                + ", resObj=" + resObj + "]";
    }
}
