/*
 * Web client that keeps every navigation inside the activity's WebView. Once the activity's own
 * start URL finishes loading, it runs a script that sets every img element to full width.
 */
package com.just.kf.ui;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewerClient
extends WebViewClient {
	final WebViewerActivity activity;
	WebViewerClient(WebViewerActivity activity){
		this.activity = activity;
	}
	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {  
        //使用WebView加载显示url  
    	activity.webView.loadUrl(url);
        // Returning true tells WebView the URL was handled, since it was just loaded into the same
        // view.
        return true;
    }
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The script runs only for the exact start URL, so pages reached through links keep their
		// own image sizes.
		if(!TextUtils.isEmpty(url) && url.equals(activity.url)) {
			activity.webView.loadUrl("javascript:var imgs = document.getElementsByTagName('img');"+"for(var i = 0; i<imgs.length; i++){imgs[i].style.width='100%';}");
		}
		
	}
	
}
