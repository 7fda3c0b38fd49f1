/*
 * Forwards the WebView's page-load progress, a value from 0 to 100, to the activity's
 * progressWebView so it can draw progress; while that view is null the value is dropped.
 */
package com.just.kf.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 接收浏览器页面加载进度事件
 */
final class CantonBroadcastChromeClient extends WebChromeClient {

    /**
     * @param a
     *            广州车站的广播界面
     */
    CantonBroadcastChromeClient(CantonBroadcastActivity a) {
        activity = a;
    }

    final CantonBroadcastActivity activity;

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (activity.progressWebView != null) {
            activity.progressWebView.showProgress(newProgress);
        }
    }
}
