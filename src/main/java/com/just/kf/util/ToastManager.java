package com.just.kf.util;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public final class ToastManager {
    private Toast toast;
    
    /**
     * Memory-safe reference to the Context of the last window the Toast was showed in.
     */
    private WeakReference contextRef;

    private ToastManager() {

    }

    private static ToastManager instance = new ToastManager();

    public static ToastManager getInstance() {
	return instance;
    }

    /**
     * Show the LENGTH_SHORT duration Toast for the string resource.
     * 
     * @param context
     * @param messageResId
     */
    public final void showResId(Context context, int messageResId) {
	// Throws if context is null.
	CharSequence message = context.getResources().getText(messageResId);
	show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Show the Toast notification for the specified duration.
     * 
     * @param context
     * @param message
     * @param duration
     */
    public final void show(Context context, CharSequence message, int duration) {
	// The existing toast is reused only for the same context; its duration stays as first created,
	// and the text is replaced.
	if (toast != null && contextRef.get() == context) {
	    // if still within context, update the text and use the
	    // existing toast
	    toast.setText(message);
	} else {
	    // for a new context, replace toast
	    toast = Toast.makeText(context, message, duration);
	    // A weak reference so the held toast does not keep a finished activity alive.
	    contextRef = new WeakReference(context);
	}
	toast.show();
    }

    /**
     * Show the LENGTH_SHORT duration Toast for the message.
     * 
     * @param context
     * @param message
     */
    public final void showMessage(Context context, String message) {
	show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * cancel a Toast currently being shown.
     */
    public final void cancel() {
	try {
	    if (toast != null) {
		toast.cancel();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

}
