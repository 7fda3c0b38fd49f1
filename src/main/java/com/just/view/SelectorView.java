/*
 * Builds StateListDrawables that show one drawable when pressed or focused and another in every
 * other state. It extends View so it can be built from a Context, but neither method reads any
 * View state. Each call returns a new selector, so views given separate results do not share
 * state.
 */
package com.just.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * description:点击状态设置<br>
 */
public class SelectorView extends View {

    public SelectorView(Context context) {
        super(context);
    }

    /**
     * 颜色类型对点击和焦点的状态选择器
     *
     * @param color
     *            颜色数组
     * @return 点击和焦点的颜色状态选择器
     */
    public StateListDrawable setColorBg(int[] color) {
        // color must have at least two entries: index 0 for normal and index 1 for pressed or
        // focused; a shorter array throws.
        StateListDrawable selector = new StateListDrawable();
        ColorDrawable dw_normal = new ColorDrawable(color[0]); // 默认
        ColorDrawable dw_pressed = new ColorDrawable(color[1]); // pressed
        // A StateListDrawable uses the first entry whose states all match, so pressed and focused
        // entries must come before the plain enabled one, or an enabled view would never show the
        // pressed colour.
        selector.addState(new int[] { android.R.attr.state_pressed,
                android.R.attr.state_enabled }, dw_pressed);
        selector.addState(new int[] { android.R.attr.state_enabled,
                android.R.attr.state_focused }, dw_pressed);
        selector.addState(new int[] { android.R.attr.state_enabled },
                dw_normal);
        // A focused view that is disabled still shows the pressed colour.
        selector.addState(new int[] { android.R.attr.state_focused },
                dw_pressed);
        // The empty state set matches any state, so it must stay last as the catch-all.
        selector.addState(new int[] {}, dw_normal);
        return selector;
    }
    /**
     * drawable类型对点击和焦点的状态选择器
     *
     * @param drawable
     *            Drawable数组
     * @return 点击和焦点的Drawable状态选择器
     */
    public StateListDrawable setDrawableBg(Drawable drawable[]) {
        // Same order and meaning as setColorBg: drawable[0] is normal and drawable[1] is pressed
        // or focused; each instance is added for several states.
        StateListDrawable selector = new StateListDrawable();
        final int[] PRESSED_ENABLED_STATE_SET = { android.R.attr.state_pressed,
                android.R.attr.state_enabled };
        final int[] ENABLED_FOCUSED_STATE_SET = { android.R.attr.state_enabled,
                android.R.attr.state_focused };
        final int[] ENABLED_STATE_SET = { android.R.attr.state_enabled };
        final int[] FOCUSED_STATE_SET = { android.R.attr.state_focused };
        final int[] EMPTY_STATE_SET = {};


        selector.addState(PRESSED_ENABLED_STATE_SET, drawable[1]);
        selector.addState(ENABLED_FOCUSED_STATE_SET, drawable[1]);
        selector.addState(ENABLED_STATE_SET, drawable[0]);
        selector.addState(FOCUSED_STATE_SET, drawable[1]);
        selector.addState(EMPTY_STATE_SET, drawable[0]);

        return selector;
    }
}
