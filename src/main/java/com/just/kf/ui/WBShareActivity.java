/*
 * Inherits all behaviour from Umeng's Weibo share callback activity and adds none.
 */
package com.just.kf.ui;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
