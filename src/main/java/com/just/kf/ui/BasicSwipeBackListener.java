package com.just.kf.ui;

import me.imid.swipebacklayout.lib.g;

/**
 * 滑动侧滑布局监听器实现
 */
final class BasicSwipeBackListener implements g {

    BasicSwipeBackListener(BasicSherlockActivity a) {
        activity = a;
    }

    final BasicSherlockActivity activity;

    @Override
    public final void a() {
    }

    /**
     * Each call to b() makes the activity prepare its data again; a() does nothing.
     */
    @Override
    public final void b() {
        activity.onPrepareData();
    }
}
