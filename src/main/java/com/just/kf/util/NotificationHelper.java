/*
 * Builds in-app tip views for an Activity. One call shows a NiftyNotificationView whose text line
 * comes from the show_normal_tip layout, one clears that library's notifications for the Activity,
 * and one builds a container with the news layout placed beneath its other children.
 */
package com.just.kf.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gitonway.lee.niftynotification.lib.Configuration;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.Manager;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.just.kf.R;

public final class NotificationHelper {
    private static final Effects effect = Effects.standard;

    /**
     * 显示普通提示
     *
     * @param context
     * @param message
     * @return
     */
    public static NiftyNotificationView showNormalTip(Activity context, String message) {
	// A null Activity, or a null or empty message, returns null and shows nothing.
	if (context == null) {
	    return null;
	}
	if (TextUtils.isEmpty(message)) {
	    return null;
	}

	NiftyNotificationView view;

	LinearLayout mLayout = (LinearLayout) LayoutInflater.from(context)
		.inflate(R.layout.show_normal_tip, null);
	TextView txtMsg = (TextView) mLayout.findViewById(R.id.tip_msg);
	txtMsg.setText(message);
	Effects tmpEffect = effect;
	if (context != null && mLayout != null) {
	    // The tip is built on R.id.rl_tip and passes the library an animation duration of 700, a
	    // display duration of 3000 and a view height of 45, and it is shown at once.
	    view = NiftyNotificationView.build(context, mLayout,
		    tmpEffect == null ? effect : tmpEffect, R.id.rl_tip, new Configuration.Builder().setAnimDuration(700)
		    .setDispalyDuration(3000).setViewHeight(45).build());
	    view.show(true);
	} else {
	    view = null;
	}
	return view;
    }

    public static void clearNotifications(Activity context) {
	Manager.getInstance().clear(context);
    }

    public static ViewGroup createTipView(Activity context) {
	LayoutInflater inflater = LayoutInflater.from(context);
	RelativeLayout mLytContainer = (RelativeLayout) inflater.inflate(R.layout.ac_show_tip, null);
	// Index 0 puts the news layout first among the container's children, so the RelativeLayout
	// draws it beneath the tip layout's own views, filling the parent both ways.
	mLytContainer.addView(
		inflater.inflate(R.layout.ac_news, null),
		0,
		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT));
	return mLytContainer;
    }
}
