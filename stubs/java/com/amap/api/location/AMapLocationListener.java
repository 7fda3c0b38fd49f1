/*
 * Stand-in for the AMap location SDK's listener interface (vendor SDK, not served): receives the
 * fix that AMapLocationClient reports.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
