/*
 * Keeps one process-wide list of activities that callers register and unregister, and finishes
 * them on request. It can finish one instance, every instance of an exact class, all of them, or
 * all except one class. The single instance is created lazily with double-checked locking, so the
 * context passed on the first call is the one kept. Each operation walks the list with a
 * ListIterator and removes through it, so entries can be dropped while the list is being walked.
 */
package com.just.basicframework.util;

import android.app.Activity;
import android.content.Context;

import com.just.kf.R;

import java.util.ArrayList;
import java.util.ListIterator;

public class ActivityManager{
    /**
     * Raw list in registration order. add does not check for duplicates, so one activity can
     * appear twice; remove and close then drop every matching entry.
     */
    private final ArrayList actList = new ArrayList();

    private Context context;

    private static ActivityManager instance;

    private ActivityManager(Context context){
        this.context = context;
    }

    /**
     * Only the first call's context is stored; later calls return the existing instance and ignore
     * their argument.
     */
    public static ActivityManager getInstance(Context context){
        if(instance == null){
            synchronized(ActivityManager.class){
                if(instance == null){
                    instance = new ActivityManager(context);
                }
            }
        }
        return instance;
    }

    public final void add(Activity act){
        if(act != null){
            actList.add(act);
        }
    }

    public final void remove(Activity act){
        if(act != null){
            for(ListIterator litr = actList.listIterator(); litr.hasNext();){
                // Matches by reference identity, not equals, so only that exact activity object is
                // removed.
                if(act == (Activity)litr.next()){
                    litr.remove();
                }
            }
        }
    }

    public final void close(Activity act){
        if(act != null){
            for(ListIterator litr = actList.listIterator(); litr.hasNext();){
                Activity tempact = (Activity)litr.next();
                if(act == tempact){
                    tempact.finish();
                    litr.remove();
                }
            }
        }
    }

    public final void close(Class cls){
        if(cls != null){
            // Matching uses exact class equality, so instances of subclasses of cls are left open.
            for(ListIterator litr = actList.listIterator(); litr.hasNext();){
                Activity tempact = (Activity)litr.next();
                if(tempact != null){
                    if(cls == tempact.getClass()){
                        tempact.finish();
                        litr.remove();
                    }
                }
            }
        }
    }

    public final void exit(){
        for(ListIterator litr = actList.listIterator(); litr.hasNext();){
            Activity temAact = (Activity)litr.next();
            if(temAact != null){
                temAact.finish();
                litr.remove();
            }
        }
        // Empties the list whatever the loop left behind.
        actList.clear();
    }

    /**
     * 关闭除cls之外的所有页面
     */
    public final void goHome(Class cls){
        if(cls != null){
            // Every instance of exactly cls stays registered and open; all others are finished and
            // removed.
            for(ListIterator litr = actList.listIterator(); litr.hasNext();){
                Activity temAact = (Activity)litr.next();
                if(temAact != null && temAact.getClass() != cls){
                    temAact.finish();
                    // Called right after finish() so the closing transition uses translate_no for
                    // both enter and exit.
                    temAact.overridePendingTransition(R.anim.translate_no, R.anim.translate_no);
                    litr.remove();
                }
            }
        }
    }


}
