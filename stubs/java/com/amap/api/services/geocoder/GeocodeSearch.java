/*
 * Stand-in for the AMap search SDK's GeocodeSearch (vendor SDK, not served; the real one asks the
 * vendor's web service). getFromLocationNameAsyn geocodes the query's address through
 * android.location.Geocoder (the one AMapLocationClient.geocoder shares) and reports on the main
 * thread with the old SDK's result codes: 0 when the lookup ran (the list may be empty), 27 when it
 * failed (no geocoder / network error).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    static final int CODE_SUCCESS = 0;
    static final int CODE_ERROR = 27;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        Geocoder geocoder = AMapLocationClient.geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query.getLocationName(), 5, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    report(query, addresses, CODE_SUCCESS);
                }

                @Override
                public void onError(String errorMessage) {
                    report(query, null, CODE_ERROR);
                }
            });
        } else {
            List<Address> addresses = null;
            int code = CODE_SUCCESS;
            try {
                addresses = geocoder.getFromLocationName(query.getLocationName(), 5);
            } catch (Exception e) {
                code = CODE_ERROR;
            }
            report(query, addresses, code);
        }
    }

    // the answer goes to the listener on the main thread
    private void report(final GeocodeQuery query, List<Address> addresses, final int code) {
        final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
        if (addresses != null) {
            for (Address a : addresses) {
                if (a.hasLatitude() && a.hasLongitude()) {
                    found.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude())));
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, found), code);
                }
            }
        });
    }
}
