/*
 * Stand-in for NiftyNotification's Manager (library not served): shows notifications one at a time,
 * each for its display time, and clears those of an activity.
 */
package com.gitonway.lee.niftynotification.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedList;

public class Manager {

    private static Manager instance;

    private final LinkedList<NiftyNotificationView> queue = new LinkedList<NiftyNotificationView>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            final NiftyNotificationView current = queue.peek();
            if (current == null) {
                return;
            }
            current.effects.out(current.view, current.configuration.animDuration);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    current.detach();
                }
            }, current.configuration.animDuration);
            queue.poll();
            showHead();
        }
    };

    public static synchronized Manager getInstance() {
        if (instance == null) {
            instance = new Manager();
        }
        return instance;
    }

    void add(NiftyNotificationView notification) {
        queue.add(notification);
        if (queue.size() == 1) {
            showHead();
        }
    }

    private void showHead() {
        NiftyNotificationView head = queue.peek();
        if (head == null) {
            return;
        }
        head.attach();
        handler.postDelayed(next, head.configuration.animDuration + head.configuration.displayDuration);
    }

    /** Takes away the notifications of this activity, shown or waiting. */
    public void clear(Activity activity) {
        handler.removeCallbacks(next);
        Iterator<NiftyNotificationView> it = queue.iterator();
        while (it.hasNext()) {
            NiftyNotificationView n = it.next();
            if (n.activity == activity) {
                n.detach();
                it.remove();
            }
        }
        showHead();
    }
}
