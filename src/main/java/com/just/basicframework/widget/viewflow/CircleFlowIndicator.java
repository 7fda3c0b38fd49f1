/*
 * Draws a row of equal circles for a ViewFlow and highlights the one for the current page. The dot
 * count comes from the flow's getViewsCount rather than its adapter, so a looping adapter with
 * many positions still shows one dot per distinct page. setViewFlow stores the flow and triggers a
 * new layout because the width depends on the count. onSwitched records the page position and
 * redraws. The position is reduced modulo the count to pick the solid dot.
 */
package com.just.basicframework.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器：每个不同页一个圆点，当前页的圆点为实心白色，其余为半透明。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final int ACTIVE_COLOR = 0xFFFFFFFF;
	private static final int INACTIVE_COLOR = 0x88FFFFFF;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float spacing;
	private ViewFlow viewFlow;
	/**
	 * Raw page position from the flow. It can be larger than the dot count.
	 */
	private int currentPosition;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3.5f * density;
		spacing = 6f * density;
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		this.viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		this.currentPosition = position;
		invalidate();
	}

	/** 圆点个数 */
	private int getCount() {
		return viewFlow != null ? viewFlow.getViewsCount() : 0;
	}

	/** 当前高亮的圆点 */
	public int getActiveIndex() {
		int count = getCount();
		// Example: 3 dots and position 7 give 7 % 3 = 1, the second dot. With no dots the result
		// is 0.
		return count > 0 ? currentPosition % count : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Width is count diameters plus count−1 gaps. The +1 stops the int cast from truncating
		// below the float size. Example at density 2 with 3 dots: 3·7 radius·2 + 2·12 + 1 = 67 px
		// plus padding.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * spacing + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count <= 0) {
			return;
		}
		// Total span of the dots, used to centre the row horizontally inside the padding.
		float total = count * 2 * radius + (count - 1) * spacing;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int active = getActiveIndex();
		for (int i = 0; i < count; i++) {
			paint.setColor(i == active ? ACTIVE_COLOR : INACTIVE_COLOR);
			// The centre of dot i is one radius from the row's left edge plus i steps of diameter
			// plus gap.
			canvas.drawCircle(left + radius + i * (2 * radius + spacing), cy, radius, paint);
		}
	}
}
