/*
 * Shows one weather page per stored city in a ViewPager with a circle indicator, and routes
 * weather replies to the page of the matching city. loadCityPages builds a WeatherInfoFragment for
 * each name from CityPrefs and a new adapter over them, and it runs again whenever the city
 * manager reports changes. loadWeatherInfo and loadWeatherInfoNoTip submit cmd_queryweather with
 * the city name and two flags, and onNetworkChanged unpacks those flags and hands the reply to the
 * fragment found through isSameCity. The city manager is opened with request code 19 and answers
 * with result 10 or 11.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.PagerFragmentStateAdapter;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.CityPrefs;
import com.just.wxcsgd.message.ResponseMessage;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.ext.JSONObject;

/**
 * 天气独立界面2
 */
public class WeatherInfo2Activity extends BasicSherlockActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /** 菜单按钮，跳转到相关菜单界面 */
    private ImageView menuManagerButton;

    /** 返回按钮 */
    private ImageView backButton;

    /** 标题 */
    TextView titleView;

    /** 当前位置 */
    private int currentPosition = -1;

    /**
     * Must be looked up before loadCityPages runs, since that method sets its adapter.
     */
    ViewPager viewPager;

    private CirclePageIndicator pageIndicator;
    /** Fragment集合 */
    List fragments = new ArrayList();

    /** 适配器 */
    private PagerFragmentStateAdapter pagerAdapter;

    /** Fragment管理器 */
    private FragmentManager fragmentManager;
    
    

    /**
     * Scrolling needs no work here; only page selection is handled.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * 加载城市分页
     * 
     * void
     */
    private void loadCityPages() {
        // Clears and rebuilds the fragment list for every stored name, without skipping empty
        // ones, and replaces the adapter; the fragmentManager field must already be set, as
        // onContentCreated does first.
        fragments.clear();
        
        String[] cityArray = CityPrefs.getCityList(getApplicationContext());
        if (cityArray != null && cityArray.length > 0) {

            for (String cityName : cityArray) {
                // 创建Fragment
                WeatherInfoFragment fragment = new WeatherInfoFragment();

                // 传递参数
                Bundle args = new Bundle();
                args.putString("bk_city_name", cityName);

                fragment.setArguments(args);
                fragments.add(fragment);
            }
        }

        // 设置Fragment的管理者
        pagerAdapter = new PagerFragmentStateAdapter(fragmentManager, cityArray, fragments);
        viewPager.setAdapter(pagerAdapter);
    }
    
    /**
     * 加载指定城市
     * 
     * @param cityName
     */
    public final void loadWeatherInfo(String cityName) {
        // Used for visible refreshes: the request is tagged wind true and isloop false, and
        // without network the page's refresh state is reset so it does not keep waiting.
        if (!AndroidUtil.checkNetWork(this)) {
            // 错误处理
            WeatherInfoFragment fragment = (WeatherInfoFragment) findFragmentByCity(cityName);
            if (fragment != null) {
                fragment.resetRefresh();
            }
            return;
        }

        if (!TextUtils.isEmpty(cityName)) {
            JSONObject data =
                RequestParams.buildJson(new Object[] {
                    "cityName", cityName
                });

            ApiRequest request = new ApiRequest("cmd_queryweather", data, this);
            request.setLocalObj(new Object[] {
                cityName, true, false
            });
            RequestManager.getInstance().submit(this, request);
        }
    }

    /**
     * 无提示加载指定城市
     * 
     * @param cityName
     */
    public final void loadWeatherInfoNoTip(String cityName, boolean isloop) {
        // Silent variant tagged wind false with the caller's isloop; without network it acts only
        // in loop mode for a city with no cached weather, where the page is told to show no
        // content.
        if (!AndroidUtil.IsNetAvailable(this)) {
            // 错误处理
            if (isloop && TextUtils.isEmpty(CityPrefs.getWeather(this, cityName))) {
                WeatherInfoFragment fragment = (WeatherInfoFragment) findFragmentByCity(cityName);
                if (fragment != null) {
                    fragment.showContent(false);
                }
            }
            return;
        }

        if (!TextUtils.isEmpty(cityName)) {
            JSONObject data =
                RequestParams.buildJson(new Object[] {
                    "cityName", cityName
                });

            ApiRequest request = new ApiRequest("cmd_queryweather", data, this);
            request.setLocalObj(new Object[] {
                cityName, false, isloop
            });
            RequestManager.getInstance().submit(this, request);
        }
    }

    /**
     * 查找相关城市界面
     * 
     * @param cityName
     * @return Fragment
     */
    private SherlockFragment findFragmentByCity(String cityName) {
        // Matches by CityPrefs.isSameCity instead of plain equality and returns the first match,
        // or null for an empty name or no match.
        if (fragments != null && fragments.size() > 0 && !TextUtils.isEmpty(cityName)) {

            for (Object obj : fragments) {
                SherlockFragment fragment = (SherlockFragment) obj;
                if (fragment instanceof WeatherInfoFragment) {
                    WeatherInfoFragment wf = (WeatherInfoFragment) fragment;
                    if (CityPrefs.isSameCity(this, wf.getCityName(), cityName)) {
                        return fragment;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);
        setContentView(R.layout.ac_weather_info2);
        
        // 城市ViewPager初始化
        viewPager = (ViewPager) findViewById(R.id.vp_weather);
        viewPager.setOnPageChangeListener(this);

        // 初始化Fragment管理器
        fragmentManager = getSupportFragmentManager();

        // 加载城市界面
        loadCityPages();

        // The position is read from saved state or the launching intent under current_position,
        // and a negative value is clamped to 0.
        currentPosition = AndroidUtil.getInt(savedInstanceState, getIntent(), "current_position");
        if (currentPosition < 0) {
            currentPosition = 0;
        }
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
        // The local object carries name, wind and isloop; without exactly three elements the empty
        // name finds no fragment and nothing further happens.
        Object[] objs = (Object[]) message.getLocalObj();

        String cityName = "";
        boolean wind = false;
        boolean isloop = false;
        if (objs != null && objs.length == 3) {
            cityName = (String) objs[0];
            wind = (Boolean) objs[1];
            isloop = (Boolean) objs[2];
        }

        WeatherInfoFragment fragment = (WeatherInfoFragment) findFragmentByCity(cityName);

        // Successful replies go to the fragment with both flags; failures reset refresh only for
        // wind-tagged requests, so silent loads fail without a visible change.
        if (what == 1) {
            // 请求成功

            if ("cmd_queryweather".equals(message.getHeader().getFunc())) {
                if (fragment != null) {
                    fragment.onWeatherResponse(message, wind, isloop);
                }
            }
        }
        else if (what == 2) {
            // 请求失败
            if (wind && fragment != null) {
                fragment.resetRefresh();
            }
        }
    }

    /**
     * 标题
     */
    @Override
    protected final void onSetupCenterToolbar(LinearLayout rootLayout) {
        super.onSetupCenterToolbar(rootLayout);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.layout_weather_title, null);

        // 标题
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        
        // 指示器
        pageIndicator = (CirclePageIndicator) contentView.findViewById(R.id.vp_indicator);
        // The indicator is bound only when the pager already exists at the time this toolbar is
        // built.
        if (viewPager != null) {
            pageIndicator.setViewPager(viewPager);
        }

        LinearLayout.LayoutParams contentParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(contentView, contentParams);
    }

    /**
     * 自定义菜单
     */
    @Override
    protected final void onSetupRightToolbar(LinearLayout rootLayout) {
        super.onSetupRightToolbar(rootLayout);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.layout_weather_menu, null);
        
        // 城市管理按钮
        menuManagerButton = (ImageView) contentView.findViewById(R.id.iv_menu_manager);
        menuManagerButton.setVisibility(View.VISIBLE);
        menuManagerButton.setOnClickListener(this);
        
        LinearLayout.LayoutParams deleteParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        deleteParams.rightMargin =
            (int) getResources().getDimension(R.dimen.button_right_margin);
        rootLayout.addView(contentView, deleteParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Records the page and posts PageSelectTask through responseHandler instead of doing the
        // work inside the pager callback.
        if (fragments != null && position < fragments.size()) {
            currentPosition = position;
            SherlockFragment targetFragment = (SherlockFragment) fragments.get(position);
            responseHandler.post(new PageSelectTask(this, position, targetFragment));

        }
    }

    /**
     * 按钮
     */
    @Override
    public void onClick(View view) {
        if (backButton == view) {
            // 返回按钮
            finishWithAnimation();
        }
        else if (menuManagerButton == view) {
            // 城市管理按钮
            startActivityForResult2(WeatherCityActivity.class, 19);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request code 19 is the one used to open the city manager.
        if (requestCode != 19) {
            // 不是直接返回处理
            return;
        }
        
        // 如果无Fragment，则不能做进一步处理
        if (fragments == null || viewPager == null || pagerAdapter == null || data == null) {
            return;
        }
        
        // Result 11 means a city was tapped: pages are rebuilt only if the manager reported
        // changes, then a WeatherLoadTask for that city runs after 500 milliseconds. Result 10
        // means the manager closed otherwise, and only the rebuild applies.
        if (resultCode == 11) {
            
            // 当前新增城市天气数据
            String cityName = data.getStringExtra("bk_city_name");
            String cityCode = data.getStringExtra("bk_city_code");
            boolean isChanged = data.getBooleanExtra("bk_is_change", false);
            
            if (isChanged) {
                loadCityPages();
            }
            responseHandler.postDelayed(new WeatherLoadTask(this, cityName), 500);
            
        } else if (resultCode == 10) {
            boolean isChanged = data.getBooleanExtra("bk_is_change", false);
            if (isChanged) {
                loadCityPages();
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onContentCreated so the position survives recreation.
        outState.putInt("current_position", currentPosition);
    }

    /**
     * 设置菜单可见
     * 
     * @param visible
     */
    public final void setMenuVisible(boolean visible) {
        if (menuManagerButton != null) {
            // Hidden with GONE so the button takes no toolbar space.
            if (visible) {
                menuManagerButton.setVisibility(View.VISIBLE);
            }
            else {
                menuManagerButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 查找指定城市
     * 
     * @param cityName
     * @return 城市所在位置，找不到时为0
     */
    public final int indexOfCity(String cityName) {
        // Counts only WeatherInfoFragment entries and returns 0 when nothing matches, so a missing
        // city cannot be told apart from the first. Example: pages A, B, C give 2 for C and 0 for
        // an unknown D.
        int count = 0;
        if (fragments != null && fragments.size() > 0 && !TextUtils.isEmpty(cityName)) {

            for (Object obj : fragments) {
                SherlockFragment fragment = (SherlockFragment) obj;
                if (fragment instanceof WeatherInfoFragment) {
                    WeatherInfoFragment wf = (WeatherInfoFragment) fragment;
                    if (CityPrefs.isSameCity(this, wf.getCityName(), cityName)) {
                        return count;
                    }
                    count++;
                }
            }
        }
        return 0;
    }

    /**
     * 在主线程中处理指定城市
     * 
     * @param cityName
     */
    public final void postWeatherCity(String cityName) {
        // Wraps the city in WeatherCityPostTask and posts it to responseHandler, so the work runs
        // when that handler processes it rather than on the caller's stack.
        responseHandler.post(new WeatherCityPostTask(this, cityName));
    }
}
