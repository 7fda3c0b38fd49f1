/*
 * Clips the canvas to the largest circle centered in the view before normal ImageView drawing, so
 * the corners of the image are not drawn.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：只显示视图内切圆内的部分。
 */
public class CircleImageView extends ImageView {

	private final Path clipPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// With no width or height there is no circle to clip, so nothing is drawn.
		if (w == 0 || h == 0) {
			return;
		}
		clipPath.reset();
		// The radius comes from the shorter side. A 200 by 100 view gets a circle of radius 50
		// centered at (100, 50).
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// Restoring to the saved count removes the clip, so later drawing by the parent or the
		// view is not cut to the circle.
		canvas.restoreToCount(save);
	}
}
