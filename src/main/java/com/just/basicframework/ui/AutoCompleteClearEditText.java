/*
 * Auto-complete field with a clear icon in the right compound drawable slot. onTextChanged shows
 * the icon only while there is text. A touch released inside the icon's horizontal span empties
 * the field and consumes the event.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.just.kf.R;

/**
 * 带清除按钮的自动完成输入框：有内容时右侧显示清除按钮，点按钮清空内容。
 */
public class AutoCompleteClearEditText extends AutoCompleteTextView {

	private Drawable clearDrawable;

	public AutoCompleteClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 布局里给了右侧图片就用它，否则用默认的清除图
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.widgets_clear);
		}
		// Bounds are needed because setCompoundDrawables draws each drawable with the bounds
		// already set on it, unlike the intrinsic-bounds variant.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		// Text set from the layout is already present here, so the icon starts in the right state.
		setClearIconVisible(length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null,
				drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// The hit area runs from the right padding edge leftward by the icon width. For
			// example, width 400, right padding 10 and icon width 40 accept x from 350 to 390. The
			// vertical position is not checked.
			int left = right - clearDrawable.getBounds().width();
			if (event.getX() >= left && event.getX() <= right) {
				// Clearing the text triggers onTextChanged, which hides the icon.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时也会调用，此时清除图还没准备好
		if (clearDrawable != null) {
			setClearIconVisible(text.length() > 0);
		}
	}
}
