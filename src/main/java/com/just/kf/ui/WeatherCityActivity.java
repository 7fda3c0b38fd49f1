/*
 * Lets the user manage the list of weather cities shown in a grid. It loads city names and their
 * cached weather from CityPrefs, and adds one shared placeholder cell at the end while fewer than
 * nine cities exist. A delete mode strips that placeholder cell and lets cities be removed.
 * Refreshing walks the list one city at a time: refreshCity submits a cmd_queryweather request
 * tagged with name, index and a chained flag, and onNetworkChanged saves the reply, redraws the
 * cell and calls refreshNextCity until the placeholder or the list end stops the chain. The
 * refreshing flag blocks delete mode and a second refresh while the chain runs, and edits set
 * changed, which goes back to the caller as result 10, while tapping a city returns result 11 with
 * its name.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.WeatherCityAdapter;
import com.just.kf.adapter.WeatherCityHolder;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.CityPrefs;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.ext.JSONObject;

/**
 * 城市管理
 */
public class WeatherCityActivity extends BasicSherlockActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = WeatherCityActivity.class.getSimpleName();

    /**
     * 占位符
     */
    public static final HashMap addPlaceholder = new HashMap();

    /** 返回键 */
    private ImageView backButton;

    /** 删除按钮 */
    private ImageView deleteButton;

    /** 刷新按钮 */
    private ImageView refreshButton;

    /** 城市列表 */
    private GridView cityGrid;

    /** 城市集合 */
    private List cityList;

    /** 是否正在刷新城市 */
    private boolean refreshing = false;

    /** 是否有数据更新 */
    private boolean changed = false;

    /** 城市适配器 */
    private WeatherCityAdapter cityAdapter = null;

    /**
     * 城市删除
     * 
     * @param v void
     */
    private void cityDelete(View v) {
        // The clicked delete icon carries its cell's holder as tag, and holder.position is taken
        // as the list index to remove.
        if (v != null) {
            WeatherCityHolder holder = (WeatherCityHolder) v.getTag();
            if (cityList != null && holder != null) {
                // Refuses to delete when one entry remains, so this path never empties the list;
                // the size counts every entry, the placeholder included if present.
                if (cityList.size() == 1) {
                    ToastManager.getInstance().showResId(this, R.string.weather_city_manager_cannot_delete_hint);
                    return;
                }

                HashMap map = (HashMap) cityList.get(holder.position);
                if (map != null) {
                    String cityName = (String) map.get("cityName");
                    String userCity = AppPrefs.getUserCity(getApplicationContext());

                    // The user's own city, compared through CityPrefs.isSameCity rather than plain
                    // equality, cannot be removed.
                    if (CityPrefs.isSameCity(getApplicationContext(), cityName, userCity)) {
                        ToastManager.getInstance().showResId(this, R.string.weather_city_manager_cannot_del_user_hint);
                        return;
                    }

                    // 设置数据已更新
                    changed = true;

                    // 删除城市和数据
                    cityList.remove(holder.position);
                    // The list is changed before notifying so the adapter redraws from the new
                    // contents; the trimmed list is then persisted and the city's cached weather
                    // dropped, so a later launch does not reload either.
                    cityAdapter.notifyDataSetChanged();
                    CityPrefs.saveCityList(getApplicationContext(), cityList);
                    CityPrefs.removeWeather(this, cityName);
                }
            }
        }
    }

    /**
     * 删除占位符
     */
    private void removePlaceholder() {
        // Removes the shared placeholder, found by reference, so the list holds only cities before
        // delete mode starts or before a new city is appended.
        if (cityList != null) {
            int length = cityList.size();
            for (int i = 0; i < length; i++) {
                HashMap map = (HashMap) cityList.get(i);
                if (map == addPlaceholder) {
                    cityList.remove(i);
                }
            }
        }
    }

    /**
     * 隐藏加载动画
     * 
     * @param index void
     */
    private void hideCityLoading(int index) {
        if (cityGrid != null && cityAdapter != null) {
            // GridView children are numbered from the first visible cell, so a list index maps to
            // child index minus first; an index past the last visible cell has no view and is
            // skipped. Example: first visible 3, index 5 gives child 2.
            int first = cityGrid.getFirstVisiblePosition();
            int last = cityGrid.getLastVisiblePosition();

            if (last >= index) {
                View changeView = cityGrid.getChildAt(index - first);
                if (changeView != null) {
                    WeatherCityHolder cityHolder = (WeatherCityHolder) changeView.getTag();
                    if (cityHolder != null) {
                        // Returns the cell from its loading look to normal without rebinding its
                        // data.
                        WeatherCityAdapter.showNormal(cityHolder);
                    }
                }
            }
        }
    }

    /**
     * 请求失败处理
     * 
     * @param index 加载位置
     */
    private void onCityLoadFailed(int index) {
        // 隐藏加载动画
        hideCityLoading(index);

        // 刷新状态: the last city unlocks refreshing even when it failed
        updateRefreshingState(index);

        // 刷新下一个城市
        refreshNextCity(index);
    }

    /**
     * 存储结果
     * 
     * void
     */
    private void saveResult() {
        // Puts result code 10 with the changed flag on the launching intent; setResult can be
        // called again and the last call before finishing is what the caller receives, so both
        // onPrepareData and finishWithAnimation refresh it.
        Intent intent = getIntent();
        intent.putExtra("bk_is_change", changed);
        setResult(10, intent);
    }

    /**
     * 刷新下一个城市
     * 
     * @param index void
     */
    private void refreshNextCity(int index) {
        // Advances only while a next entry exists. When that entry is the placeholder, refreshCity
        // finds no cityName key and submits nothing, which ends the chain. Example: three cities
        // plus placeholder, index 2 leads to refreshCity(3) on the placeholder and stops.
        int nextIndex = index + 1;

        if (cityList != null && cityList.size() > nextIndex) {
            refreshCity(nextIndex);
        }
    }

    /**
     * 开始刷新
     * 
     * @param index
     *            void
     */
    private void refreshCity(int index) {
        // An index beyond the list means there is nothing to refresh, so a hint is shown instead.
        if (cityList == null || cityList.size() <= index) {
            ToastManager.getInstance().showResId(this, R.string.weather_city_manager_no_city_hint);
            return;
        }

        HashMap cityMap = (HashMap) cityList.get(index);
        // A placeholder at index 0 means the list holds no cities; at a later index the
        // placeholder instead ends the chain further down.
        if (cityMap == addPlaceholder && index == 0) {
            ToastManager.getInstance().showResId(this, R.string.weather_city_manager_no_city_hint);
            return;
        }
        // Refresh is refused in delete mode, where the placeholder is gone and entries can be
        // removed under a running chain.
        if (isDeleteMode()) {
            ToastManager.getInstance().showResId(this, R.string.weather_city_manager_cannot_refresh_del_hint);
            return;
        }

        // 网络状况检查
        if (!AndroidUtil.checkNetWork(this)) {
            // A failed network check clears refreshing so the delete and refresh buttons stay
            // usable.
            refreshing = false;
            return;
        }

        // Only real city maps carry cityName, so this test is what lets the chain stop at the
        // placeholder.
        if (cityMap != null && cityMap.containsKey("cityName")) {

            // 显示加载动画
            if (cityGrid != null && cityAdapter != null) {
                // Same visible-child mapping as hideCityLoading, here switching the cell to its
                // loading look before the request goes out.
                int first = cityGrid.getFirstVisiblePosition();
                int last = cityGrid.getLastVisiblePosition();

                if (last >= index) {
                    View changeView = cityGrid.getChildAt(index - first);
                    if (changeView != null) {
                        WeatherCityHolder cityHolder = (WeatherCityHolder) changeView.getTag();
                        if (cityHolder != null) {
                            WeatherCityAdapter.showRefreshing(cityHolder);
                        }
                    }
                }
            }

            // 刷新
            refreshing = true;
            String cityName = (String) cityMap.get("cityName");

            // 循环加载天气信息
            if (AndroidUtil.IsNetAvailable(this) && !TextUtils.isEmpty(cityName)) {
                JSONObject data =
                    RequestParams.buildJson(new Object[] {
                        "cityName", cityName
                    });

                // The local object travels with the request and comes back in onNetworkChanged as
                // name, list index and true; that third value marks the reply as part of the chain
                // so it triggers the next city.
                ApiRequest request = new ApiRequest("cmd_queryweather", data, this);
                request.setLocalObj(new Object[] {
                    cityName, index, true
                });
                RequestManager.getInstance().submit(this, request);
            }
        }
    }

    /**
     * @param index void
     */
    private void updateRefreshingState(int index) {
        // 如果全部加载完成，显示回归原样
        if (cityList != null) {
            // Unlocking happens on the last real city: with the placeholder at the tail it sits at
            // size minus 2, without it at size minus 1. Example: three cities plus placeholder
            // give size 4, so index 2 unlocks; nine cities give size 9, so index 8 unlocks.
            if (index == cityList.size() - 2 && cityList.contains(addPlaceholder)) {
                // 解锁
                refreshing = false;
            }

            if (index == cityList.size() - 1 && !cityList.contains(addPlaceholder)) {
                // 解锁
                refreshing = false;
            }
        }
    }

    /**
     * 更新天气信息 void
     * 
     * @param weatherInfo
     */
    private void updateWeatherInfo(String weatherInfo, int index) {
        // A negative index comes from indexOfCity not finding the name, for instance when the city
        // was deleted while its request was pending.
        if (cityList == null || index < 0) {
            return;
        }

        HashMap cityMap = (HashMap) cityList.get(index);
        if (cityMap == null || cityMap == addPlaceholder) {
            return;
        }
        // Written into the shared map the adapter reads, so later notifyDataSetChanged redraws
        // keep the new weather; the visible cell is rebound at once below.
        cityMap.put("weatherInfo", weatherInfo);

        if (cityGrid != null && cityAdapter != null) {
            if (cityMap != null) {
                int first = cityGrid.getFirstVisiblePosition();
                int last = cityGrid.getLastVisiblePosition();

                if (last >= index) {
                    View changeView = cityGrid.getChildAt(index - first);
                    if (changeView != null) {
                        WeatherCityHolder cityHolder = (WeatherCityHolder) changeView.getTag();
                        if (cityHolder != null) {
                            cityAdapter.bindWeather(cityHolder, cityMap);
                        }
                    }
                }
            }
        }
    }

    /**
     * 查找城市当前位置
     */
    private int indexOfCity(String cityName) {
        // Returns the current position of a city by exact name, skipping the placeholder, or -1;
        // replies use it instead of the index sent with the request because deletions can shift
        // positions while a request is pending.
        if (cityList != null && cityName != null) {
            for (int i = 0; i < cityList.size(); i++) {
                HashMap map = (HashMap) cityList.get(i);
                if (map != null && map != addPlaceholder && cityName.equals(map.get("cityName"))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * @return boolean
     */
    private boolean isDeleteMode() {
        // Delete mode exists only as the selected state of the delete button, so it reads false
        // until the toolbar has built that button.
        return deleteButton != null && deleteButton.isSelected();
    }

    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);
        setContentView(R.layout.ac_weather_city);

        // 城市列表
        cityGrid = (GridView) findViewById(R.id.gv_citys);
        cityGrid.setOnItemClickListener(this);

        // 城市加载处理
        String[] cityArray = CityPrefs.getCityList(getApplicationContext());
        // Each stored non-empty name becomes a map with cityName, isDelete false and its cached
        // weather string; empty names are dropped.
        cityList = new ArrayList();
        if (cityArray != null && cityArray.length > 0) {

            for (String cityName : cityArray) {
                if (!TextUtils.isEmpty(cityName)) {
                    HashMap cityMap = new HashMap();
                    cityMap.put("cityName", cityName);
                    cityMap.put("isDelete", false);
                    // 加载城市缓存天气数据
                    String weatherInfo = CityPrefs.getWeather(getApplicationContext(), cityName);
                    cityMap.put("weatherInfo", weatherInfo);
                    cityList.add(cityMap);
                }
            }
        }

        // The add cell is appended only while fewer than nine cities exist, so a ninth city fills
        // the grid with no add cell.
        if (cityList.size() < 9) {
            cityList.add(addPlaceholder);
        }

        // 初始化适配器
        cityAdapter = new WeatherCityAdapter(this, cityList);
        cityGrid.setAdapter(cityAdapter);
    }

    /**
     * 自定义返回键
     */
    @Override
    protected final void onSetupLeftToolbar(LinearLayout rootLayout) {
        super.onSetupLeftToolbar(rootLayout);
        // 左边返回按钮
        backButton = createIconView(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        LinearLayout.LayoutParams backParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backParams.leftMargin =
            (int) getResources().getDimension(R.dimen.button_back_left_margin);
        rootLayout.addView(backButton, backParams);

    }

    @Override
    public final void onNetworkChanged(ResponseEvent event, int what) {
        super.onNetworkChanged(event, what);

        // 回调传来信息
        ResponseMessage message = (ResponseMessage) event.resObj;
        // Unpacks the local object set by refreshCity or onActivityResult; without exactly three
        // elements the defaults index -1, empty name and false remain.
        Object[] objs = (Object[]) message.getLocalObj();

        int index = -1;
        String cityName = "";
        boolean wind = false;

        if (objs != null && objs.length == 3) {
            cityName = (String) objs[0];
            index = (Integer) objs[1];
            wind = (Boolean) objs[2];
        }

        // what is 1 for a delivered reply and 2 for a failed request; other values are ignored.
        if (what == 1) {
            // 请求成功

            if ("cmd_queryweather".equals(message.getHeader().getFunc())) {
                // A chained reply moves the chain on whatever its outcome, while a single load
                // after adding a city only updates or resets that one cell.
                if (wind) {
                    // 天气通知信息

                    if (message == null) {
                        // 天气信息失败
                        onCityLoadFailed(index);
                    }
                    else if ("200".equals(message.getHeader().getStatus())) {
                        // Only status "200" with a non-null body counts as success; everything
                        // else is handled as a failed load.
                        JSONObject object = message.getBody();

                        if (object == null) {
                            onCityLoadFailed(index);
                        }
                        else {
                            // 存储当前时间
                            object.putOpt("update_time", new java.util.Date().toLocaleString());

                            // 设置更新标志
                            changed = true;

                            // Serialized after the update_time stamp of the local time, so both
                            // the cache and the cell carry when the data was fetched.
                            String weatherInfo = object.toString();

                            // 存储数据到天气缓存中，便于下次开启应用的加载
                            CityPrefs.saveWeather(this, cityName, weatherInfo);

                            // 更新UI
                            updateWeatherInfo(weatherInfo, index);

                            // 刷新状态
                            updateRefreshingState(index);

                            // 刷新下一个
                            refreshNextCity(index);
                        }
                    }
                    else {
                        // 天气信息失败,请稍后重试
                        onCityLoadFailed(index);
                    }
                }
                else
                {
                    // Looks the city up again by name because the index stored with the request
                    // may no longer match after deletions.
                    index = indexOfCity(cityName);
                    if (message == null) {
                        // 天气信息失败
                        hideCityLoading(index);
                    }
                    else if ("200".equals(message.getHeader().getStatus())) {
                        JSONObject object = message.getBody();

                        if (object == null) {
                            hideCityLoading(index);
                        }
                        else {
                            // 存储当前时间
                            object.putOpt("update_time", new java.util.Date().toLocaleString());

                            // Unlike the chained path, this does not set changed; adding the city
                            // in onActivityResult already set it.
                            String weatherData = object.toString();

                            // 存储数据到天气缓存中，便于下次开启应用的加载
                            CityPrefs.saveWeather(this, cityName, weatherData);

                            // 更新UI
                            updateWeatherInfo(weatherData, index);
                        }
                    }
                    else {
                        // 天气信息失败,请稍后重试
                        hideCityLoading(index);
                    }
                }
            }
        }
        else if (what == 2) {
            // 请求失败
            if (wind) {
                // 刷新处理: a failed chained refresh moves the chain on, as a failed reply does
                onCityLoadFailed(index);
            }
            else
            {
                // 网络连接失败
                hideCityLoading(index);
            }
        }
    }

    /**
     * 标题
     */
    @Override
    protected final void onSetupCenterToolbar(LinearLayout rootLayout) {
        super.onSetupCenterToolbar(rootLayout);
        View centerView = createNavTitle(R.string.weather_city_manager_title);
        rootLayout.addView(centerView);
    }

    /**
     * 自定义删除键
     */
    @Override
    protected final void onSetupRightToolbar(LinearLayout rootLayout) {
        super.onSetupRightToolbar(rootLayout);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_weather_city_manager_menu, null);

        // 删除按钮
        deleteButton = (ImageView) view.findViewById(R.id.iv_menu_delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);

        // 刷新按钮
        refreshButton = (ImageView) view.findViewById(R.id.iv_menu_refresh);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(this);

        // The inflated menu has no parent, so it is added with explicit wrap-content params and a
        // right margin.
        LinearLayout.LayoutParams deleteParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        deleteParams.rightMargin =
            (int) getResources().getDimension(R.dimen.button_right_margin);
        rootLayout.addView(view, deleteParams);
    }

    /**
     * Keeps the pending result in step with the changed flag.
     */
    @Override
    public final void onPrepareData() {
        // 存储结果
        saveResult();
    }

    /**
     * Stores the result before the base finish so the caller reads the latest changed value.
     */
    @Override
    public final void finishWithAnimation() {
        // 存储结果
        saveResult();

        super.finishWithAnimation();
    }

    /**
     * 可以用于获取弹出框中的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result is handled; request code 19 is the one the add cell uses to open
        // CityWeatherListActivity.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 19 && cityAdapter != null && cityList != null && data != null) {
            String cityName = data.getStringExtra("bk_city_name");
            String cityCode = data.getStringExtra("bk_city_code");

            if (TextUtils.isEmpty(cityName)) {
                return;
            }

            // 设置需要更新标志
            changed = true;

            // 添加城市到本地缓存
            CityPrefs.addCity(this, cityName);

            // 删除占位符
            removePlaceholder();

            // 添加到列表中
            HashMap cityMap = new HashMap();
            cityMap.put("cityName", cityName);
            cityMap.put("isDelete", false);
            // 加载城市缓存天气数据
            String weatherInfo = CityPrefs.getWeather(getApplicationContext(), cityName);
            cityMap.put("weatherInfo", weatherInfo);
            // The placeholder was removed first so the new city lands after the existing cities,
            // and the add cell, if still allowed, goes back at the tail.
            cityList.add(cityMap);

            // Index of the new city, taken before the placeholder is re-added. Example: five
            // cities plus add cell become five after removal, the new city takes index 5, and the
            // list grows to seven with the add cell; with eight cities the ninth fills the grid
            // and no add cell returns.
            int index = cityList.size() - 1;
            if (cityList.size() < 9) {
                cityList.add(addPlaceholder);
            }
            cityAdapter.notifyDataSetChanged();

            // 加载新增城市的天气信息
            if (AndroidUtil.IsNetAvailable(this) && !TextUtils.isEmpty(cityName)) {
                JSONObject requestData =
                    RequestParams.buildJson(new Object[] {
                        "cityName", cityName
                    });

                ApiRequest request = new ApiRequest("cmd_queryweather", requestData, this);
                // Tagged false so the reply updates only this cell and does not start a chain.
                request.setLocalObj(new Object[] {
                    cityName, index, false
                });
                RequestManager.getInstance().submit(this, request);
            }
        }
    }

    /**
     * 针对控件
     */
    @Override
    public void onClick(View view) {
        if (backButton == view) {
            finishWithAnimation();
        }
        else if (deleteButton == view) {
            // Toggling delete mode during a refresh is refused, so a running chain never meets a
            // list without its placeholder or with removed entries.
            if (refreshing) {
                ToastManager.getInstance().showResId(this, R.string.weather_city_manager_refreshing_hint);
                return;
            }

            if (cityList == null || cityAdapter == null || deleteButton == null) {
                return;
            }

            // Flips delete mode and copies the new state into every city map's isDelete for the
            // adapter to draw; the placeholder is skipped.
            deleteButton.setSelected(!deleteButton.isSelected());

            boolean isDelete = deleteButton.isSelected();

            for (HashMap map : (List<HashMap>) cityList) {
                if (map != addPlaceholder) {
                    map.put("isDelete", isDelete);
                }
            }

            // Entering delete mode drops the add cell; leaving it re-adds one when fewer than nine
            // cities remain.
            if (isDelete) {
                // 删除模式去除空占位符
                removePlaceholder();
            }
            else {
                // 退出删除模式，如果少于9个城市，则添加上空占位
                if (cityList.size() < 9) {
                    cityList.add(addPlaceholder);
                }
            }
            cityAdapter.notifyDataSetChanged();
        }
        else if (refreshButton == view) {
            // 刷新城市
            if (refreshing) {
                ToastManager.getInstance().showResId(this, R.string.weather_city_manager_refreshing_hint);
                return;
            }

            // Starts the chain at the first entry; each reply advances it by one city.
            refreshCity(0);
        }
        else {
            // Cells forward their own clicks here: the delete icon removes its city, and the add
            // cell opens the city picker with request code 19, answered in onActivityResult.
            switch (view.getId()) {
                case R.id.iv_wc_delete:
                    cityDelete(view);
                    break;
                case R.id.ll_wc_add:
                startActivityForResult2(CityWeatherListActivity.class, 19);
                break;
                default:
                break;
            }
        }
    }

    /**
     * 针对列表
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Taps beyond the list, in delete mode, or on the add cell are ignored.
        if (cityList == null || position >= cityList.size()) {
            return;
        }

        if (isDeleteMode()) {
            return;
        }

        HashMap cityMap = (HashMap) cityList.get(position);
        if (cityMap == addPlaceholder) {
            return;
        }

        if (cityMap != null) {
            String cityName = (String) cityMap.get("cityName");

            // Returns result 11 with the tapped position, name, code and changed flag on the
            // launching intent, then closes with a slide-out animation.
            Intent intent = getIntent();
            intent.putExtra("bk_city_position", position);
            intent.putExtra("bk_is_change", changed);
            intent.putExtra("bk_city_name", cityName);
            intent.putExtra("bk_city_code", (String) cityMap.get("code"));
            setResult(11, intent);
            finish();
            overridePendingTransition(R.anim.translate_no, R.anim.translate_right_out);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves delete mode through the delete button's own click path, which restores
        // the add cell; only outside delete mode does it close the screen. Repeats from a held key
        // are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isDeleteMode()) {
                // 删除模式，退出
                deleteButton.performClick();
            }
            else
            {
                finishWithAnimation();
            }
        }
        return false;
    }
}
