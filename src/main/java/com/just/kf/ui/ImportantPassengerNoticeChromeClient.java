/*
 * WebChromeClient that forwards page-load progress to the activity's progress web view.
 */
package com.just.kf.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ImportantPassengerNoticeChromeClient extends WebChromeClient {

	final ImportantPassengerNoticeActivity activity;

	ImportantPassengerNoticeChromeClient(ImportantPassengerNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (activity.progressWebView != null) {
			// newProgress is the WebChromeClient value from 0 to 100; the update is skipped while
			// the view is null.
			activity.progressWebView.showProgress(newProgress);
		}
	}

}
