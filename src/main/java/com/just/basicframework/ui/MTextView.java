/*
 * Switches this TextView, on API 23 and later, to simple greedy line breaking with no hyphenation,
 * and shows null text as empty.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 中英文混排文本：逐行尽量排满后再折行，不做断字，行尾不因排版优化留出空白。
 */
public class MTextView extends TextView {

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Both setters exist only from API 23; older platforms keep their default line breaking.
		if (Build.VERSION.SDK_INT >= 23) {
			setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
			setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
		}
	}

	/** 设置文本，可带html样式；null显示为空。 */
	public void setMText(CharSequence text) {
		setText(text == null ? "" : text);
	}
}
