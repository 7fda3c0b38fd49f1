/*
 * Stand-in for NiftyNotification's NiftyNotificationView (library not served): shows the given view
 * at the top of the activity's view group (found by id) for the configured time, then takes it away.
 */
package com.gitonway.lee.niftynotification.lib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class NiftyNotificationView {

    final Activity activity;
    final View view;
    final Effects effects;
    final int viewGroupResId;
    final Configuration configuration;

    private NiftyNotificationView(Activity activity, View view, Effects effects, int viewGroupResId,
            Configuration configuration) {
        this.activity = activity;
        this.view = view;
        this.effects = effects;
        this.viewGroupResId = viewGroupResId;
        this.configuration = configuration;
    }

    public static NiftyNotificationView build(Activity activity, View customView, Effects effects,
            int viewGroupResId, Configuration configuration) {
        return new NiftyNotificationView(activity, customView, effects, viewGroupResId, configuration);
    }

    /** Shows the notification; with repeat false it is not shown again while it is on screen. */
    public void show(boolean repeat) {
        if (!repeat && view.getParent() != null) {
            return;
        }
        Manager.getInstance().add(this);
    }

    void attach() {
        ViewGroup group = (ViewGroup) activity.findViewById(viewGroupResId);
        if (group == null || view.getParent() != null) {
            return;
        }
        int height = (int) (configuration.viewHeight * activity.getResources().getDisplayMetrics().density + 0.5f);
        group.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        effects.in(view, configuration.animDuration);
    }

    void detach() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
