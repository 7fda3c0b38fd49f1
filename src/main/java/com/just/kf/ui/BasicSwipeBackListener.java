package com.just.kf.ui;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 滑动侧滑布局监听器实现
 */
final class BasicSwipeBackListener implements SwipeBackLayout.SwipeListener {

    BasicSwipeBackListener(BasicSherlockActivity a) {
        activity = a;
    }

    final BasicSherlockActivity activity;

    @Override
    public final void onEdgeTouch() {
    }

    /**
     * Each call to onScrollOverThreshold() makes the activity prepare its data again;
     * onEdgeTouch() does nothing.
     */
    @Override
    public final void onScrollOverThreshold() {
        activity.onPrepareData();
    }
}
