/*
 * Stand-in for the Umeng share SDK's WeChat callback activity (vendor share service, not served).
 * The share goes out as an Android ACTION_SEND, so nothing calls back here: a plain activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
