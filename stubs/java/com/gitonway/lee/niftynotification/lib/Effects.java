/*
 * Stand-in for NiftyNotification's Effects (library not served): how the notification comes in and
 * goes out. Only standard is used: it slides down from the top edge and back up.
 */
package com.gitonway.lee.niftynotification.lib;

import android.view.View;

public enum Effects {
    standard;

    void in(View view, long duration) {
        view.setTranslationY(-view.getLayoutParams().height);
        view.animate().translationY(0).setDuration(duration).start();
    }

    void out(View view, long duration) {
        view.animate().translationY(-view.getHeight()).setDuration(duration).start();
    }
}
