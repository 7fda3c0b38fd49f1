/*
 * Shows a long toast on the main thread of the given context, so it can be called from any thread.
 * The work is posted to a Handler on the main looper, and the toast uses the application context.
 */
package com.just.view;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * description:在主线程显示toast<br>
 */
public class ToastView {

    private static final byte[] _writeLock = new byte[0];
    /**
     * 在主线程显示toast
     * @param context
     * @param content
     */
    public static void setToast(final Context context,final String content){
        // The lock covers only creating the Handler and posting to it; the toast itself appears
        // later, on the main thread.
        synchronized (_writeLock){
            Handler mHandler = new Handler(context.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(),content,Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
