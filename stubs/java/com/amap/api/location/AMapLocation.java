/*
 * Stand-in for the AMap location SDK's AMapLocation (a vendor SDK that isn't served and needs the
 * vendor's location service). Like the real class it is an android.location.Location (so
 * distanceBetween, getLatitude, getLongitude and getAccuracy come from Location), plus the city and
 * district that AMapLocationClient fills in through android.location.Geocoder.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String city;
    private String district;

    public AMapLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    void setCity(String city) {
        this.city = city;
    }

    void setDistrict(String district) {
        this.district = district;
    }

    /** 0 is a fix; the stand-in reports nothing rather than a failed fix, so it is always 0. */
    public int getErrorCode() {
        return 0;
    }

    /**
     * The SDK's toStr lists more fields, such as province and address; this stub prints only these
     * six.
     */
    public String toStr() {
        return "latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#accuracy=" + getAccuracy()
                + "#city=" + city + "#district=" + district + "#provider=" + getProvider();
    }
}
