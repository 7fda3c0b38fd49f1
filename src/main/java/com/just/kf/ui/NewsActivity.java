/*
 * Tabbed news screen with three NewsListFragment pages, for typeIds 0, 1 and 4, in a ViewPager
 * with a tab indicator and an underline indicator. Fragments are reused from the FragmentManager
 * when they exist, so they survive recreation. Pages request data through loadNotices. Each
 * request stores its typeId string as the request's local object. onNetworkChanged reads it back
 * to pick the fragment. The selected tab index is kept in currentPosition, saved in
 * onSaveInstanceState and restored from the bundle or intent.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.TabPagerAdapter2;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.NotificationHelper;
import com.just.wxcsgd.message.ResponseMessage;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.ext.JSONObject;

/**
 * 首页-新闻页面(Viewpager指示器)
 */
public class NewsActivity extends BasicSherlockActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private UnderlinePageIndicatorEx underlineIndicator;
    private TabPagerAdapter2 pagerAdapter2;
    NewsListFragment typeZeroFragment;
    private NewsListFragment typeOneFragment;
    private NewsListFragment typeFourFragment;
    /**
     * One title per fragment, in the same order as the fragments list.
     */
    private String[] titles = new String[]{"12306", "广铁官网", "广铁微博"};
    List fragments = new ArrayList();
    /** 当前页面索引 */
    int currentPosition = 0;
    private ImageView backButton;

    /**
     * Does nothing when the stored news count is already 0 or below, so no broadcast is sent.
     */
    public final void clearMessageCount() {
        int newsCount = AppPrefs.getNewsCount(this);
        if (newsCount > 0) {
            AppPrefs.setNewsCount(this, 0);

            Intent i = new Intent();
            Bundle bundle = new Bundle();
            // Sent as an empty string, not a number.
            bundle.putString("tips", "");
            i.putExtras(bundle);
            i.setAction("com.just.kf.recevier.action.message.count");
            sendBroadcast(i);
        }
    }

    /**
     * A null fragment is skipped. what == 1 passes the response on for display. what == 2 calls
     * finishRefreshLater. Any other value is ignored.
     */
    private static void dispatchToFragment(NewsListFragment frag, ResponseMessage res, int what) {
        if (frag != null) {
            if (what == 1) {
                frag.handleNewsResponse(res);
            } else if (what == 2) {
                frag.finishRefreshLater();
            }
        }
    }

    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);

        setContentView(NotificationHelper.createTipView(this));

        viewPager = (ViewPager) findViewById(R.id.pager);
        final TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        underlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);

        FragmentManager fm = getSupportFragmentManager();
        int viewId = this.viewPager.getId();
        // Tags use pager positions 0, 1 and 2, while the fragments' typeIds are 0, 1 and 4;
        // position 2 holds typeId 4.
        this.typeZeroFragment = (NewsListFragment) fm.findFragmentByTag(makeSwitcherTag(viewId, 0));
        this.typeOneFragment = (NewsListFragment) fm.findFragmentByTag(makeSwitcherTag(viewId, 1));
        this.typeFourFragment = (NewsListFragment) fm.findFragmentByTag(makeSwitcherTag(viewId, 2));

        if (this.typeZeroFragment == null) {
            // typeId=0的fragment只创建一次
            this.typeZeroFragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("bk_news_typeid", 0);
            this.typeZeroFragment.setArguments(bundle);
        }
        if (this.typeOneFragment == null) {
            // typeId=1的fragment只创建一次
            this.typeOneFragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("bk_news_typeid", 1);
            this.typeOneFragment.setArguments(bundle);
        }
        // typeId=4的fragment只创建一次
        if (this.typeFourFragment == null) {
            this.typeFourFragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("bk_news_typeid", 4);
            this.typeFourFragment.setArguments(bundle);
        }

        // List order sets the tab order and must match titles.
        this.fragments.add(this.typeZeroFragment);
        this.fragments.add(this.typeOneFragment);
        this.fragments.add(this.typeFourFragment);

        pagerAdapter2 = new TabPagerAdapter2(fm, titles, fragments);
        viewPager.setAdapter(pagerAdapter2);
        underlineIndicator.setViewPager(viewPager);

        // 滑动时不做透明渐变效果
        underlineIndicator.setFades(false);
        underlineIndicator.setOnPageChangeListener(this);
        tabPageIndicator.setViewPager(viewPager);
        // Chains page-change events: the tab indicator forwards them to the underline indicator,
        // which forwards them to this activity's onPageSelected.
        tabPageIndicator.setOnPageChangeListener(underlineIndicator);

        // A negative result, such as -1, is clamped to 0 so the first tab is used.
        currentPosition = AndroidUtil.getInt(savedInstanceState, getIntent(), "current_position");
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        String msg = "POST currentPosition=".concat(String.valueOf(currentPosition));
        // Posted so the task runs after the current message, once the pager and adapter set up
        // above are in place.
        viewPager.post(new NewsInitialLoadTask(this));

        // Copied into the stored last id only when the temporary value is not "0".
        String newsLastIdTemp = AppPrefs.getNewsLastIdTemp(this);
        if (!"0".equals(newsLastIdTemp)) {
            AppPrefs.editNewsLastId(this, newsLastIdTemp).commit();
        }
    }

    @Override
    protected final void onSetupLeftToolbar(LinearLayout titleBar) {
        super.onSetupLeftToolbar(titleBar);

        this.backButton = createIconView(R.drawable.ic_back);
        this.backButton.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
        titleBar.addView(this.backButton, lp);
    }

    @Override
    public final void onNetworkChanged(ResponseEvent e, int what) {
        super.onNetworkChanged(e, what);
        ResponseMessage res = (ResponseMessage) e.resObj;
        // The local object must be a numeric string; loadNotices sets it from typeId, so "4"
        // routes to typeFourFragment. A typeId other than 0, 1 or 4 is dropped.
        int typeId = Integer.valueOf((String) res.getLocalObj());
        if (0 == typeId) {
            dispatchToFragment(this.typeZeroFragment, res, what);
        } else if (1 == typeId) {
            dispatchToFragment(this.typeOneFragment, res, what);
        } else if (4 == typeId) {
            dispatchToFragment(this.typeFourFragment, res, what);
        }
    }

    /**
     * typeId is sent as a request parameter and also kept as the local object, so the reply can be
     * routed to the fragment that asked.
     */
    public final void loadNotices(String lastId, String typeId) {
        JSONObject params = RequestParams.buildJson(
                "lastId", lastId,
                "typeId", typeId
        );
        ApiRequest r = new ApiRequest("a006_notice_query", params, this);
        r.setLocalObj((Object) typeId);
        r.markDone();
        RequestManager.getInstance().submit(this, r);
    }

    @Override
    protected final void onSetupCenterToolbar(LinearLayout titleBar) {
        super.onSetupCenterToolbar(titleBar);
        View titleView = createNavTitle(R.string.news_title);
        titleBar.addView(titleView);
    }

    /**
     * For count 3 the tip_normal format string receives "3"; a count of 0 or below shows no tip.
     */
    public final void showUnreadTip(int count) {
        if (count > 0) {
            final String content = this.getString(R.string.tip_normal);
            NotificationHelper.showNormalTip(this, String.format(content, new StringBuilder(String.valueOf(count)).toString()));
        }
    }

    @Override
    public void onClick(View v) {
        if (this.backButton == v) {
            finishWithAnimation();
        }
    }

    /**
     * Clears notifications before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        NotificationHelper.clearNotifications(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Indexes beyond the fragments list are ignored. A valid index updates currentPosition, which
     * is saved on state loss, and posts a load task for that tab.
     */
    @Override
    public void onPageSelected(int arg0) {
        if (fragments != null && arg0 < fragments.size()) {
            // 当前页面索引
            currentPosition = arg0;
            responseHandler.post(new NewsTabLoadTask(this, arg0));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onContentCreated reads back.
        outState.putInt("current_position", currentPosition);
    }
}
