/*
 * Draws a pill-shaped on/off switch entirely in onDraw on top of CompoundButton's checked state.
 * Measuring asks for a 50×28 dp area plus padding. Drawing fills a rounded track in the on or off
 * color and places a white circular thumb at the right end when checked or the left end when not.
 * Both are half transparent when disabled. setChecked forces a redraw so the thumb follows the
 * state.
 */
package com.just.basicframework.widget.swicthbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击在开、关之间切换。开时滑块在右、底色为绿色，关时滑块在左、底色为灰色；
 * 不可用时半透明。
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFF4CAF50;
	private static final int COLOR_OFF = 0xFFBDBDBD;
	private static final int COLOR_THUMB = 0xFFFFFFFF;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/**
	 * Pixels per dp, read once so the dp sizes and the thumb inset scale with the screen.
	 */
	private final float density;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// Being clickable lets CompoundButton's click handling toggle the checked state.
		setClickable(true);
		// Removing the button drawable and background leaves only what onDraw paints.
		setButtonDrawable(null);
		setBackgroundDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the wanted size unless the parent's spec is exact or smaller.
		int w = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float height = bottom - top;
		// Nothing is drawn when padding leaves no width or height.
		if (right <= left || height <= 0) {
			return;
		}
		int alpha = isEnabled() ? 255 : 128;

		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		// setColor also sets the alpha from the color, so the alpha has to be applied again after
		// it.
		paint.setAlpha(alpha);
		rect.set(left, top, right, bottom);
		// A corner radius of half the height turns the rectangle into a pill with round ends.
		canvas.drawRoundRect(rect, height / 2, height / 2, paint);

		float inset = 2 * density;
		// Example at density 2 with a 56 px tall track: inset 4 and radius 24, so the thumb spans
		// 48 px and leaves a 4 px gap to the edge.
		float radius = height / 2 - inset;
		float cx = isChecked() ? right - inset - radius : left + inset + radius;
		paint.setColor(COLOR_THUMB);
		paint.setAlpha(alpha);
		canvas.drawCircle(cx, top + height / 2, radius, paint);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Drawing depends on isChecked, so the view has to be invalidated after every change.
		invalidate();
	}
}
