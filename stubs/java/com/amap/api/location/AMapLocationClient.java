/*
 * Stand-in for the AMap location SDK's AMapLocationClient (vendor SDK, not served; the real one asks
 * the vendor's location service). startLocation() reports, on the main thread, the newest last known
 * location of Android's LocationManager (GPS or network provider; Robolectric can set it), with the
 * city and district looked up through android.location.Geocoder. It reports once per
 * startLocation(); with no known location it reports nothing (the app's callers time out and treat
 * that as a failed fix). The stand-ins share one Geocoder per application (geocoder(Context)), so a
 * Robolectric test sets its answers on that one.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    private static Context geocoderContext;
    private static Geocoder geocoder;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = lastLocation();
            if (location != null && listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    /** The Geocoder the location and geocoding stand-ins share, one per application. */
    public static synchronized Geocoder geocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation lastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (RuntimeException e) {
                // no permission or no such provider
            }
        }
        if (best == null) {
            return null;
        }
        AMapLocation location = new AMapLocation(best);
        try {
            List<Address> addresses = geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                location.setCity(address.getLocality());
                location.setDistrict(address.getSubLocality());
            }
        } catch (Exception e) {
            // no geocoder: the fix is reported without a city
        }
        return location;
    }
}
