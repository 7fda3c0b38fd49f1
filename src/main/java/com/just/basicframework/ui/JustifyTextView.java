/*
 * Replaces TextView's text drawing with its own pass over the layout's lines. The last line of
 * each paragraph, and any line shorter than two characters, is drawn as is. Every other line is
 * drawn one character at a time with an equal extra gap, so its last character ends at the right
 * padding edge.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的文本：除段落末行外，每行把剩余宽度平均分到字符之间，使左右边缘对齐。
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			// Before the first layout pass getLayout is null, so normal drawing is used.
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		// Copies the view's drawable state onto the paint, matching how TextView prepares its
		// paint.
		paint.drawableState = getDrawableState();
		String text = getText().toString();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		for (int i = 0; i < layout.getLineCount(); i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			String line = text.substring(start, end);
			float baseline = top + layout.getLineBaseline(i);
			boolean paragraphEnd = line.endsWith("\n") || i == layout.getLineCount() - 1;
			// A trailing newline is removed, so it is neither drawn nor counted in the gap.
			String drawn = line.endsWith("\n") ? line.substring(0, line.length() - 1) : line;
			if (paragraphEnd || drawn.length() < 2) {
				canvas.drawText(drawn, left, baseline, paint);
				continue;
			}
			float lineWidth = paint.measureText(drawn);
			// The spare width is spread over the spaces between characters. A 300px view with a
			// 270px line of 7 characters gives 30 / 6 = 5px per gap.
			float gap = (viewWidth - lineWidth) / (drawn.length() - 1);
			float x = left;
			for (int c = 0; c < drawn.length(); c++) {
				String ch = String.valueOf(drawn.charAt(c));
				canvas.drawText(ch, x, baseline, paint);
				// Each character advances by its own measured width plus the gap, so wide and
				// narrow characters keep their natural sizes.
				x += paint.measureText(ch) + gap;
			}
		}
	}
}
