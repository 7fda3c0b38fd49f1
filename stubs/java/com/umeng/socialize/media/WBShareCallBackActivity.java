/*
 * Stand-in for the Umeng share SDK's Weibo callback activity (vendor share service, not served).
 * The share goes out as an Android ACTION_SEND, so nothing calls back here: a plain activity.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
