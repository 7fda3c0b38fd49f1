package com.just.basicframework;

import com.just.kf.R;

/**
 * 框架使用的动画，指向应用的 R。
 */
public final class b {
    /** 页面静止不动的动画（ActivityManager.goHome 关闭页面时用作进入和退出动画） */
    public static final int a = R.anim.translate_no;
}
