/*
 * Chrome client that forwards load progress to the activity's progress view when that view exists.
 * It also stores each received page title in the activity's shareText field.
 */
package com.just.kf.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewChromeClient
extends WebChromeClient {
	final WebViewerActivity activity;
	WebViewChromeClient(WebViewerActivity activity){
		this.activity = activity;
	}
	@Override
    public final void onProgressChanged(WebView view, int progress) {  
        super.onProgressChanged(view, progress);  
        if(activity.progressWebView != null) {
        	activity.progressWebView.showProgress(progress);
        }
    }  
	
	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.shareText = title;
	}
}
