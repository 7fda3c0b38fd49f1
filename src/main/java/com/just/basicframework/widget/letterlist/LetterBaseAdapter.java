/*
 * A list adapter that subclasses extend to map a letter to its position and to choose how
 * unmatched letters are handled.
 */
package com.just.basicframework.widget.letterlist;

import android.widget.BaseAdapter;

public abstract class LetterBaseAdapter extends BaseAdapter {

    /**
     * Fixed marker characters that subclasses can use alongside the letters.
     */
    protected static final char HEADER ='+';
    protected static final char FOOTER ='#';

    /**
     * 获取所在字母顺序位置
     * @param letter 字母
     */
    public abstract int getIndex(char letter);

    public abstract boolean hideLetterNotMatch();
}
