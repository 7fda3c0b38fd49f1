/*
 * An ImageView that always draws through a matrix made of two parts: baseMatrix reproduces the
 * chosen scale type at 1x, and suppMatrix holds the user's zoom and pan on top of it. The base is
 * recomputed whenever the scale type, drawable or frame changes, and a new drawable also clears
 * the user transform. Every change ends in applyMatrix, which composes the two, shifts suppMatrix
 * so the image is centred along a side that fits and leaves no gap along a side that overflows,
 * and sets the result as the image matrix. Touches go to a ScaleGestureDetector for pinching and a
 * GestureDetector for double tap and drag.
 */
package com.just.basicframework.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放（1～3倍）、双击在1倍与2倍间切换、放大后单指拖动。
 * setScaleType给出的是1倍时的摆放方式，缩放在它之上进行。
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	/** 父类构造时可能先调用setScaleType/setImageDrawable，故字段不在声明处赋值 */
	private ScaleType baseScaleType;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array for reading matrix entries in getScale.
	 */
	private final float[] values = new float[9];

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		// Calls the superclass directly because the override below ignores MATRIX; the view draws
		// in MATRIX mode while baseScaleType keeps the requested type.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling about the focus point keeps the spot between the fingers in place.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// At scale 1.5 a double tap zooms by 2/1.5 to reach 2; at 2.5 it zooms by 1/2.5
				// back to 1.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				zoomBy(target / getScale(), e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// onScroll distances are previous position minus current, so they are negated to
				// follow the finger; applyMatrix then undoes panning along any side that fits in
				// the view.
				suppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Ignoring MATRIX keeps the internal mode in place; getScaleType then reports the base
		// type, defaulting to FIT_CENTER.
		if (scaleType == ScaleType.MATRIX) {
			return;
		}
		baseScaleType = scaleType;
		// baseMatrix is still null if ImageView's constructor calls this method, so the rebuild
		// waits until the fields are assigned.
		if (baseMatrix != null) {
			updateBaseMatrix();
		}
	}

	@Override
	public ScaleType getScaleType() {
		return baseScaleType != null ? baseScaleType : ScaleType.FIT_CENTER;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (suppMatrix != null) {
			suppMatrix.reset();
			updateBaseMatrix();
		}
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed && baseMatrix != null) {
			updateBaseMatrix();
		}
		return changed;
	}

	/** 当前相对1倍的缩放比例 */
	public float getScale() {
		// Reads only suppMatrix, so 1 means the scale type's fit; MSCALE_X is the scale because
		// only scales and translations are ever applied to suppMatrix.
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		// Clamped to 1–3: at 2.8 a factor of 1.2 gives 3.36, so the applied factor is 3/2.8, about
		// 1.07.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
		suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			// Without a drawable there is nothing to zoom, so ImageView's default handling
			// applies.
			return super.onTouchEvent(event);
		}
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// here.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 1倍时不拦截，交给外层翻页
		if (getScale() > MIN_SCALE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		// The content area excludes padding.
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		baseMatrix.reset();
		// Without a drawable, a sized view or an intrinsic size, the base stays identity.
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			applyMatrix();
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		float ws = vw / dw;
		float hs = vh / dh;
		switch (getScaleType()) {
		case CENTER:
			// CENTER only translates: a 200×100 image in a 400×300 view moves by (100, 100).
			baseMatrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
			break;
		case CENTER_CROP: {
			// The larger ratio makes the image cover the view: with ws 2 and hs 3, s is 3 and the
			// width overflows.
			float s = Math.max(ws, hs);
			baseMatrix.postScale(s, s);
			baseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
			break;
		}
		case CENTER_INSIDE: {
			// Like FIT_CENTER but never enlarges: the scale is capped at 1.
			float s = Math.min(1f, Math.min(ws, hs));
			baseMatrix.postScale(s, s);
			baseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
			break;
		}
		case FIT_XY:
			baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.FILL);
			break;
		case FIT_START:
			baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.START);
			break;
		case FIT_END:
			baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.END);
			break;
		default:
			// FIT_CENTER, the default, and any other type fit the whole image centred.
			baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
			break;
		}
		applyMatrix();
	}

	/** 合成矩阵，并把图片限制在视图内：比视图小的一边居中，大的一边不露出空白。 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float vw = getWidth() - getPaddingLeft() - getPaddingRight();
			float vh = getHeight() - getPaddingTop() - getPaddingBottom();
			float dx = 0, dy = 0;
			// For example, in a 400 px wide view, an image mapped to 300 px at left 20 gets dx 30,
			// which puts it at 50 and centres it.
			if (rect.width() <= vw) {
				dx = (vw - rect.width()) / 2f - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < vw) {
				dx = vw - rect.right;
			}
			if (rect.height() <= vh) {
				dy = (vh - rect.height()) / 2f - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < vh) {
				dy = vh - rect.bottom;
			}
			// The correction is skipped while the view has no size, since a centring target would
			// be meaningless.
			if (vw > 0 && vh > 0) {
				// Stored in suppMatrix so the next gesture starts from the corrected position.
				suppMatrix.postTranslate(dx, dy);
				drawMatrix.postTranslate(dx, dy);
			}
		}
		setImageMatrix(drawMatrix);
	}
}
