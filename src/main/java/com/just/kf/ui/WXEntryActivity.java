/*
 * Inherits all behaviour from Umeng's WeChat callback activity and adds none.
 */
package com.just.kf.ui;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
