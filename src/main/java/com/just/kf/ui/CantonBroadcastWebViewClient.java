/*
 * Ties the broadcast page's WebView to the activity's state. Each started page is added once to
 * activity.history and becomes currentUrl. Each finished page has elements hidden through the
 * activity. Every link the page follows is loaded into activity.webView by this client rather than
 * by the default handling.
 */
package com.just.kf.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广州车站的广播页面需要重写的其他控制
 */
final class CantonBroadcastWebViewClient extends WebViewClient {

    CantonBroadcastWebViewClient(CantonBroadcastActivity a) {
        activity = a;
    }

    final CantonBroadcastActivity activity;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only on the home page is a script run that stretches every img element to full width.
        if (!TextUtils.isEmpty(url) && url.equals(activity.homeUrl)) {
            activity.webView
                    .loadUrl("javascript:var imgs = document.getElementsByTagName('img');for(var i = 0; i<imgs.length; i++){imgs[i].style.width='100%';}");
        }
        activity.hideWebPageElements(view);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        String msg = "(onPageStarted) url is " + url;
        if (!activity.history.contains(url)) {
            activity.history.add(url);
        }
        activity.currentUrl = url;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String msg = "load url: " + url;
        activity.pageIndex++;
        // Dropping the last entry before reloading lets onPageStarted add the URL again, so a
        // reload does not grow history when that last entry is the current URL.
        if (url.equals(activity.currentUrl)) { // 重新加载当前页面时移除最后一条历史记录
            activity.history.remove(activity.history.size() - 1);
        }
        activity.webView.loadUrl(url);
        // Returning true tells the WebView that this client has already handled the URL.
        return true;
    }
}
