/*
 * Stand-in for the AMap location SDK's client options (vendor SDK, not served). Only the location
 * mode is set by the app; the stand-in client reads the device's last known location whatever the
 * mode.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }
}
