/*
 * Shows ticket-pickup sites from a JSON array as markers on a map, and lets the user select a
 * marker to see its straight-line distance from the device, then share it or navigate to it. The
 * site array, an optional chosen index and a city code come from the saved state or the intent.
 * Sites without lat and lng are geocoded from their address one at a time: each geocode callback
 * caches the coordinates into the array and issues the next query. A one-shot location request
 * draws the device position and its accuracy circle, and a 12-second check reports failure if no
 * successful fix has arrived. The array is re-serialized on pause so that cached coordinates go
 * into the saved state.
 */
package com.just.kf.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.util.MessageProcessDlgUtil;
import com.just.kf.R;
import com.just.kf.adapter.SelectionAdapter;
import com.just.kf.util.BitmapScaler;
import com.just.kf.util.TravelOptions;
import com.just.kf.util.LatLngConverter;
import com.just.kf.util.LocationCallback;
import com.just.kf.util.LocationHelper;
import com.just.kf.util.ScreenshotUtil;
import com.just.kf.util.ShareHelper;
import com.just.kf.util.ToastManager;
import com.umeng.socialize.media.UMImage;

import java.net.URLEncoder;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 取票网点地图
 */
public class TakeTicketSitesMapActivity extends BasicSherlockActivity implements View.OnClickListener,
        AMapLocationListener,
        InfoWindowAdapter,
        OnInfoWindowClickListener,
        OnMapClickListener,
        OnMarkerClickListener, LocationSource,
        GeocodeSearch.OnGeocodeSearchListener, LocationCallback, Runnable {
    private static final String TAG = TakeTicketSitesMapActivity.class.getSimpleName();

    /**
     * Created lazily by showNaviMenu on its first call and reused on later calls.
     */
    Dialog dialog;
    AMap aMap;
    private MapView mapView;
    private Marker selectedMarker;
    private ImageView backButton;
    private ImageView shareButton;
    private Button listModeButton;
    private LinearLayout bottomBar;
    private TextView lineDistanceText;
    private GeocodeSearch geocodeSearch;

    /**
     * 网点位置
     */
    LatLonPoint searchedPoint = null;

    /**
     * 网点列表字符串
     */
    private String jsonArrayStr;

    /**
     * 网点列表数组
     */
    private JSONArray sitesArray;

    /**
     * 一个市的代码
     */
    private String cityCode;

    /**
     * 选中的网点位置
     */
    private int position = -1;

    /**
     * 当前正在查询的网点列表项索引
     */
    private int currentIndex = 0;

    /**
     * Set once showSitesOnMap has posted its delayed task, so later geocode results don't post it
     * again; it is never reset.
     */
    private boolean mapShowScheduled = false;
    private ShareHelper shareHelper;

    /**
     * Adds a blue marker at point, but takes the title and snippet from the site at currentIndex,
     * not from point, so callers must set currentIndex to the site the point belongs to first. The
     * index is stored as the marker object so that clicks can find the site again. A null point
     * adds nothing.
     */
    private void addSiteMarker(LatLonPoint point) {
        if (point != null) {
            Marker marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.loc_blue_map)));

            JSONObject site = sitesArray.getJSONObject(currentIndex);
            String title = site.optString("agency_name");
            String snippet = site.optString("agency_address");
            marker.setTitle(title);
            marker.setObject(currentIndex);
            marker.setSnippet(snippet);
            marker.setPosition(LatLngConverter.toLatLng(point));
        }
    }

    /**
     * 弹出地图导航菜单
     */
    void showNaviMenu(Marker marker) {
        // A null marker, or one without a position, only shows the no-data toast.
        if (marker == null) {
            ToastManager.getInstance().showResId(this, R.string.take_ticket_sites_no_data);
        } else {
            LatLng markerPosition = marker.getPosition();
            if (markerPosition == null) {
                ToastManager.getInstance().showResId(this, R.string.take_ticket_sites_no_data);
            } else {
                // The dialog and its title are built once, but the adapter and click listener are
                // rebound on every call so that the listener gets this marker's position.
                if (dialog == null) {
                    dialog = TravelOptions.createDialog(this, R.layout.menu_p_base_list_selection_dlg);
                    ((TextView) dialog.findViewById(R.id.tv_menu_title)).setText(R.string.map_navi_menu_title);
                }
                ListView naviList = (ListView) dialog.findViewById(R.id.lv_list_selection);
                naviList.setAdapter(new SelectionAdapter(this, TravelOptions.MAP_APPS));
                naviList.setOnItemClickListener(new NaviMenuItemClickListener(this, markerPosition, marker));
                // Any exception from showing the dialog is printed, and the menu then simply
                // doesn't appear.
                try {
                    if (dialog != null) {
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 只执行一次：稍后在地图上显示网点位置
     */
    private void showSitesOnMap() {
        // Runs only after a first site point exists and the map is set up; it posts a MapInitTask
        // for this activity on the map view's queue after 300 ms.
        if (!mapShowScheduled && searchedPoint != null && aMap != null && mapView != null) {
            mapShowScheduled = true;
            mapView.postDelayed(new MapInitTask(this), 300);
        }
    }

    /**
     * True while the bottom bar is visible, so onMarkerClick animates the bar in only when it was
     * hidden; onMapClick clears it.
     */
    private boolean bottomBarShown = false;

    @Override
    public final void onPrepareData() {
    }

    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);

        // Each value is read from the saved state or the intent under the keys that
        // onSaveInstanceState writes, so a recreated activity rebuilds from its saved copy,
        // including any coordinates cached in the earlier run.
        jsonArrayStr = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_json_array_str");
        position = AndroidUtil.getInt(savedInstanceState, getIntent(), "bk_ticket_sites_position", -1);
        cityCode = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_ticket_sites_city_code");

        // With no site data nothing else is set up, and the activity finishes.
        if (TextUtils.isEmpty(jsonArrayStr)) {
            ToastManager.getInstance().showMessage(this, "没有网点信息，请重新查询数据，再重试");

            this.finish();
        } else {
            sitesArray = new JSONArray(jsonArrayStr);

            setContentView(R.layout.ac_take_ticket_sites_map);
            // screenWidth must be set before any info window is built, because getInfoWindow sizes
            // the window from it.
            screenWidth = AndroidUtil.getScreenWidth(this);
            mapView = (MapView) findViewById(R.id.map);
            mapView.onCreate(savedInstanceState);

            // The map listeners and the my-location style are wired once; setLocationSource
            // together with setMyLocationEnabled lets the map call activate.
            if (aMap == null) {
                aMap = mapView.getMap();
                aMap.setOnMapClickListener(this);
                aMap.setOnMarkerClickListener(this);
                aMap.setOnInfoWindowClickListener(this);
                aMap.setInfoWindowAdapter(this);
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location_marker));
                myLocationStyle.strokeColor(Color.BLACK);
                myLocationStyle.radiusFillColor(Color.argb(50, 0, 0, 180));
                myLocationStyle.strokeWidth(1.0f);
                aMap.setMyLocationStyle(myLocationStyle);
                aMap.setLocationSource(this);
                aMap.getUiSettings().setMyLocationButtonEnabled(true);
                aMap.setMyLocationEnabled(true);
            }

            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);

            // Position -1 means all sites are shown: geocoding starts at the first site, and
            // onGeocodeSearched walks the rest. Otherwise only the chosen site is shown, from
            // cached lat and lng when present, else after one geocode; an index past the end shows
            // no site.
            if (position == -1) {
                currentIndex = 0;

                JSONObject site = sitesArray.getJSONObject(currentIndex);
                GeocodeQuery query = new GeocodeQuery(site.optString("agency_address"),
                        cityCode);
                geocodeSearch.getFromLocationNameAsyn(query);
            } else {
                currentIndex = position;

                if (currentIndex < sitesArray.length()) {
                    JSONObject site = sitesArray.getJSONObject(currentIndex);
                    // With cached coordinates no geocode is needed, so the marker and the first
                    // point are set here directly.
                    if (site.has("lat") && site.has("lng")) {
                        LatLonPoint latLonPoint = new LatLonPoint(site.optDouble("lat"),
                                site.optDouble("lng"));
                        addSiteMarker(latLonPoint);
                        searchedPoint = latLonPoint;
                        showSitesOnMap();
                    } else {
                        GeocodeQuery query = new GeocodeQuery(
                                site.optString("agency_address"), cityCode);
                        geocodeSearch.getFromLocationNameAsyn(query);
                    }
                }
            }

            bottomBar = (LinearLayout) findViewById(R.id.ll_map_bottom_bar);
            shareButton = (ImageView) findViewById(R.id.iv_map_share);
            lineDistanceText = (TextView) findViewById(R.id.tv_line_distance);
            shareButton.setOnClickListener(this);
            shareHelper = new ShareHelper(this);

            // stopLocation leaves locationClient null, so the check below always passes and a
            // fresh client is started.
            stopLocation();
            handler = new Handler();
            if (locationClient == null) {
                locationClient = new AMapLocationClient(this);
                locationOption = new AMapLocationClientOption();
                // 设置定位监听
                locationClient.setLocationListener(this);
                // 设置为高精度定位模式
                locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
                // 设置定位参数
                locationClient.setLocationOption(locationOption);
                // 启动定位
                locationClient.startLocation();
            }
            // After 12 seconds, run() reports failure if no successful fix has arrived by then.
            handler.postDelayed(this, 12000);
        }
    }

    @Override
    protected final void onSetupLeftToolbar(LinearLayout contentView) {
        super.onSetupLeftToolbar(contentView);

        backButton = createIconView(R.drawable.ic_back);
        backButton.setOnClickListener(this);

        LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backButtonParams.leftMargin = (int) getResources().getDimension(
                R.dimen.button_back_left_margin);

        contentView.addView(backButton, backButtonParams);
    }

    @Override
    protected final void onSetupCenterToolbar(LinearLayout contentView) {
        super.onSetupCenterToolbar(contentView);
        contentView.addView(createNavTitle(R.string.take_ticket_sites_title));
    }

    @Override
    protected final void onSetupRightToolbar(LinearLayout contentView) {
        super.onSetupRightToolbar(contentView);
        listModeButton = new Button(this);
        listModeButton.setOnClickListener(this);
        listModeButton.setText("列表模式");
        listModeButton.setTextColor(getResources().getColorStateList(R.color.skin_bar_btn));
        listModeButton.setBackgroundDrawable(null);

        contentView.addView(listModeButton);
    }

    @Override
    public void onClick(View v) {
        // The list-mode button also just closes this screen.
        if (backButton == v || listModeButton == v) {
            finishWithAnimation();
        } else if (shareButton == v) {
            try {
                // The screenshot is taken before the check, but it is shared only when a marker is
                // selected.
                Bitmap bitmap = ScreenshotUtil.capture(this);
                if (selectedMarker != null) {
                    String name = selectedMarker.getTitle();
                    // The link carries the selected marker's latitude, its longitude and its
                    // URL-encoded title; encoding errors and a null title end in the catch below.
                    String imageUrl = "http://m.amap.com/?q="
                            + selectedMarker.getPosition().latitude + ","
                            + selectedMarker.getPosition().longitude + "&name="
                            + URLEncoder.encode(name, "UTF-8") + "&dev=1";
                    // Passes the screenshot and 800 to BitmapScaler before wrapping it for
                    // sharing.
                    UMImage image = new UMImage(this, BitmapScaler.scaleBitmap(bitmap, 800));
                    shareHelper.showWithMedia("取票网点位置信息", name, image, imageUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets onLocationChanged skip moving the camera for the first successful fix only.
     */
    private boolean firstLocation = true;
    /**
     * Last successful fix: used for the distance text, and by run() to decide whether location
     * failed.
     */
    private AMapLocation lastLocation;

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }

        // Writing the array back keeps the lat, lng and distance added by geocoding, so
        // onSaveInstanceState saves them.
        if (sitesArray != null) {
            jsonArrayStr = sitesArray.toString();
        }

        // Leaving the screen clears the map's location listener and stops the LocationHelper
        // request.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }

        // The keys match the ones read in onContentCreated.
        outState.putString("bk_json_array_str", jsonArrayStr);
        outState.putString("bk_ticket_sites_city_code", cityCode);
        outState.putInt("bk_ticket_sites_position", position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow builds the whole window, so no separate contents view is supplied.
        return null;
    }

    /**
     * Set in onContentCreated and read by getInfoWindow.
     */
    private int screenWidth;

    @Override
    public View getInfoWindow(Marker marker) {
        // Stays null for a null marker, after the toast.
        View view = null;
        if (marker == null) {
            ToastManager.getInstance().showResId(this, R.string.take_ticket_sites_no_data);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.layout_map_sites_info_window, null);
            LinearLayout wrapper = (LinearLayout) view
                    .findViewById(R.id.ll_sites_info);
            ViewGroup.LayoutParams lp = wrapper.getLayoutParams();
            // The window takes 70% of the screen width; for example, a 1080 px screen gives 756
            // px.
            lp.width = (int) (screenWidth * 0.7);
            TextView nameText = (TextView) view
                    .findViewById(R.id.tv_sites_name);
            TextView addressText = (TextView) view
                    .findViewById(R.id.tv_sites_address);
            ImageView naviImage = (ImageView) view
                    .findViewById(R.id.iv_sites_navi);
            nameText.setText(marker.getTitle());
            addressText.setText(marker.getSnippet());

            // One shared listener is retargeted to the marker whose window is being built, so the
            // navigation icon refers to the most recently rendered window.
            infoWindowNaviListener.setMarker(marker);

            naviImage.setOnClickListener(infoWindowNaviListener);
        }

        return view;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only rCode 0 is handled. Any other code ends the sequential walk, so the remaining sites
        // without coordinates get no marker.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first match is used.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                LatLonPoint latLonPoint = address.getLatLonPoint(); // 地址转化后的经纬度值

                // Only the first point to arrive triggers showSitesOnMap. The outer check skips
                // the lock once a point is set, and the inner check repeats it under the lock.
                if (searchedPoint == null) {
                    synchronized (this) {
                        if (searchedPoint == null) {
                            searchedPoint = latLonPoint;
                            showSitesOnMap();
                        }
                    }
                }

                if (sitesArray != null && currentIndex < sitesArray.length()) {
                    if (latLonPoint != null) {
                        JSONObject site = sitesArray.getJSONObject(currentIndex);
                        double lat = latLonPoint.getLatitude();
                        double lng = latLonPoint.getLongitude();
                        // Coordinates are cached only when LocationHelper places them in China.
                        // Points outside China still get a marker, but are geocoded again next
                        // time. The distance call passes lng before lat.
                        if (LocationHelper.isInChina(lat, lng)) {
                            site.put("lat", lat);
                            site.put("lng", lng);
                            site.put("distance", LocationHelper.getInstance().getDistance(this,
                                    lng, lat));
                        }
                    }
                }
                // This reads currentIndex for the title, so it must run before the index moves on
                // below.
                this.addSiteMarker(latLonPoint);
            }

            // In all-sites mode the loop walks forward through the array. Sites with cached
            // coordinates get markers directly, and the first site without them gets a geocode
            // query and ends the loop. For example, with sites 0 to 3 where only site 2 has
            // coordinates, the result for site 1 adds marker 1, then marker 2, and queries site 3.
            if (position == -1) {
                while (sitesArray != null) {
                    currentIndex++;
                    if (currentIndex >= sitesArray.length()) {
                        break;
                    }
                    JSONObject site = sitesArray.getJSONObject(currentIndex);
                    if (site == null) {
                        break;
                    }
                    if(!site.has("lat")||!site.has("lng")){
                        GeocodeQuery query = new GeocodeQuery(
                                site.optString("agency_address"), cityCode);
                        geocodeSearch.getFromLocationNameAsyn(query);
                        break;
                    } else {
                        this.addSiteMarker(
                                new LatLonPoint(site.optDouble("lat"), site.optDouble("lng")));
                    }
                }
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A selected marker with an open window and a site index is reset: its window is hidden,
        // its icon goes back to blue, and the camera animates to its own current target and zoom
        // over 500 ms. The bottom bar is hidden on every map click.
        if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
            Integer positionIndex = ((Integer) selectedMarker.getObject());
            if (positionIndex == null) {
                return;
            }
            selectedMarker.hideInfoWindow();
            selectedMarker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.loc_blue_map));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    aMap.getCameraPosition().target, aMap.getCameraPosition().zoom), 500,
                    null);
        }
        bottomBar.setVisibility(View.GONE);
        bottomBarShown = false;
    }


    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Set by activate and cleared by deactivate. Here it only gates drawing in onLocationChanged;
     * this activity never calls it.
     */
    private OnLocationChangedListener locationChangedListener;
    /**
     * Set after the first location callback, whether or not it succeeded; onMarkerClick refreshes
     * the snippet only after that.
     */
    private boolean locationReceived;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Draws only when the map has activated the location source and the fix has error code 0.
        // The previous marker and circle are removed first, so at most one of each is on the map.
        if (locationChangedListener != null && aMapLocation != null
                && aMapLocation.getErrorCode() == 0) {
            if (aMapLocation != null) {
                if (locationMarker != null) {
                    locationMarker.destroy();
                    locationMarker = null;
                }
                if (accuracyCircle != null) {
                    accuracyCircle.remove();
                    accuracyCircle = null;
                }
                LatLng loc = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // The circle radius is the fix's accuracy in meters.
                accuracyCircle = aMap.addCircle(new CircleOptions()
                        .center(loc)
                        .radius(aMapLocation.getAccuracy())
                        .strokeColor(Color.BLUE)
                        .fillColor(Color.argb(50, 0, 0, 180))
                        .strokeWidth(1f));

                locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_my_location_marker)));
                locationMarker.setPosition(loc);
                // The first fix leaves the camera alone; later fixes post a CameraMoveTask to loc
                // after 50 ms.
                if (firstLocation) {
                    firstLocation = false;
                } else {
                    mapView.postDelayed(new CameraMoveTask(this, loc), 50);
                }
            }
            lastLocation = aMapLocation;
        }
        // Also reached for failed fixes: the location is passed to LocationHelper, the flag is
        // set, and the client is stopped and destroyed.
        LocationHelper.getInstance().saveLocation(this, aMapLocation);
        locationReceived = true;
        stopLocation();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        LocationHelper.getInstance().startLocation(this, this);
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        LocationHelper.getInstance().stopLocation();
    }

    /**
     * Called from onContentCreated, onLocationChanged and run(); with no client it only leaves the
     * field null.
     */
    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    private Circle accuracyCircle;
    private Marker locationMarker;
    /**
     * One listener is shared by all info windows; getInfoWindow sets its marker each time.
     */
    private InfoWindowNaviListener infoWindowNaviListener = new InfoWindowNaviListener(this, (byte) 0);

    @Override
    public boolean onMarkerClick(Marker markerClicked) {
        if (markerClicked != null) {
            // The device-location marker carries no site index, so positionIndex is null and
            // clicks on it change nothing.
            Integer positionIndex = (Integer) markerClicked.getObject();
            LatLng lat = markerClicked.getPosition();
            if (sitesArray != null && positionIndex != null
                    && positionIndex < sitesArray.length() && lat != null) {

                // The previous selection goes back to blue and the clicked marker turns red.
                if (selectedMarker != null) {
                    selectedMarker.setIcon(BitmapDescriptorFactory
                            .fromResource(R.drawable.loc_blue_map));
                }
                markerClicked.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.loc_red));
                selectedMarker = markerClicked;

                // optDouble tolerates a missing lat or lng. Once a location has arrived, the
                // snippet is refreshed from the site item.
                if (locationReceived) {
                    JSONObject item = sitesArray.optJSONObject(positionIndex);
                    if (item == null) {
                        return false;
                    }
                    // 网点可能没有经纬度，这里不会抛出异常
                    item.optDouble("lat");
                    item.optDouble("lng");
                    markerClicked.setSnippet(item.optString("agency_address"));
                }

                if (lastLocation != null) {
                    // Straight-line meters from the last fix, truncated to an int; for example,
                    // 1234.7 shows as 距离约1234米. Without a fix the text is not updated.
                    float disance = AMapUtils.calculateLineDistance(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), lat);
                    lineDistanceText.setText("距离约" + (int) disance + "米");
                }

                // The bar slides up from 50 dp below its place over 500 ms, and only when it was
                // hidden.
                if (!bottomBarShown) {
                    int startY = AndroidUtil.dip2px(50);
                    Animation animation = new TranslateAnimation(0, 0, startY, 0);
                    animation.setDuration(500);
                    bottomBar.setAnimation(animation);
                    animation.startNow();
                    bottomBar.setVisibility(View.VISIBLE);
                }
                bottomBarShown = true;

            }
        }
        // Returning false leaves the map's default marker-click handling in place, such as opening
        // the info window.
        return false;
    }

    /**
     * Created in onContentCreated to run the 12-second location check.
     */
    private Handler handler = null;

    /**
     * A LocationHelper failure runs the same check at once.
     */
    @Override
    public void onLocationFailed() {
        run();
    }

    @Override
    public void run() {
        // Does nothing if a successful fix already arrived; otherwise it closes the progress
        // dialog, shows the failure toast and stops the client.
        if (lastLocation == null) {
            MessageProcessDlgUtil.getInstance().close();
            ToastManager.getInstance().showMessage(this, "定位失败，请稍后重试...");
            stopLocation();
        }
    }
}
