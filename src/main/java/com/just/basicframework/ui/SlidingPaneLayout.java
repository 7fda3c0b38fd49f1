/*
 * Places the menu child at the left edge and shifts the panel child right by slideOffset times the
 * slide range, so one float drives position, fade overlay and listener progress. Drags and
 * animations both go through applyOffset, which clamps the offset, moves the panel and reports
 * progress. Only settle changes the open flag, and it fires opened or closed only when that flag
 * actually flips. Touch handling intercepts horizontal drags that start in the slide area and head
 * toward the other state; onTouchEvent then follows the finger and, on release, flings or snaps to
 * the nearer end.
 */
package com.just.basicframework.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 双层侧滑面板：第一个子视图是菜单（在下层），第二个子视图是内容面板。
 * 向右拖动或openPane()把内容面板移开露出菜单，closePane()移回。
 * 打开时内容面板左边缘移到宽度×finalScaleY处（默认0.8），只露出面板的一条边；
 * 点这条边或向左拖动关闭。滑动过程中把进度（0关闭～1打开）告诉监听器。
 */
public class SlidingPaneLayout extends ViewGroup {

	/** 面板滑动监听 */
	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelOpened(View panel);

		void onPanelClosed(View panel);
	}

	/**
	 * Full-travel animation time in ms; smoothSlideTo scales it by the distance left, with a floor
	 * of 20%.
	 */
	private static final int ANIM_DURATION = 250;

	private PanelSlideListener listener;
	private int sliderFadeColor = 0xCCCCCCCC;
	private float finalScaleY = 0.8f;
	private View slideChildView;

	/**
	 * Current progress from 0 closed to 1 open, clamped by applyOffset; onLayout also reads it, so
	 * a relayout keeps the panel where it is.
	 */
	private float slideOffset;
	/**
	 * Changes only in settle, after an animation finishes or an immediate jump; during a drag it
	 * still holds the state from before the drag.
	 */
	private boolean open;
	private ValueAnimator animator;

	private final int touchSlop;
	private final int minFlingVelocity;
	private float downX, downY, lastX;
	private boolean dragging;
	private VelocityTracker velocityTracker;

	public SlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		// The fling threshold is four times the system minimum, so slower releases fall back to
		// the halfway rule in onTouchEvent.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
		setWillNotDraw(false);
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		this.listener = listener;
	}

	/** 菜单上方蒙层的颜色，随打开程度变淡；透明色即不画。 */
	public void setSliderFadeColor(int color) {
		this.sliderFadeColor = color;
		invalidate();
	}

	/** 打开时内容面板左边缘所在的位置（占宽度的比例）。 */
	public void setFinalScaleY(float scale) {
		this.finalScaleY = scale;
		// Only an open pane sits at the range boundary, so only then does the new ratio need a
		// relayout; a closed pane stays at 0 whatever the ratio.
		if (open) {
			requestLayout();
		}
	}

	/** 接收拖动手势的视图：只有按在它上面（或面板已打开时）才开始拖动；null表示整个面板。 */
	public void setSlideChildView(View view) {
		this.slideChildView = view;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean openPane() {
		// Returns true unconditionally; the open state is reached only when the animation ends.
		smoothSlideTo(1f);
		return true;
	}

	public boolean closePane() {
		smoothSlideTo(0f);
		return true;
	}

	private View getPanel() {
		// Index 1 is the panel; with fewer than two children there is nothing to slide, and
		// callers skip panel work.
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int getSlideRange() {
		// Pixel distance the panel travels: width 1080 with 0.8 gives 864. It is 0 before the
		// first layout.
		return (int) (getWidth() * finalScaleY);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int exactH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// 子视图按布局给定的宽度（如菜单的固定宽度）测量，高度占满
			child.measure(getChildMeasureSpec(exactW, 0, lp.width), exactH);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Only child 1 is offset: slideOffset 0.5 with range 864 puts its left edge at 432.
			// Every other child is laid at 0.
			int left = (i == 1) ? (int) (slideOffset * getSlideRange()) : 0;
			child.layout(left, 0, left + child.getMeasuredWidth(), height);
		}
	}

	/** 把面板放到给定进度处并通知监听器。 */
	private void applyOffset(float offset) {
		View panel = getPanel();
		slideOffset = Math.max(0f, Math.min(1f, offset));
		if (panel != null) {
			int left = (int) (slideOffset * getSlideRange());
			// Shifts by the difference from the current left instead of requesting layout, so each
			// drag step avoids a measure and layout pass.
			panel.offsetLeftAndRight(left - panel.getLeft());
			if (listener != null) {
				listener.onPanelSlide(panel, slideOffset);
			}
		}
		// Redraws so drawChild repaints the fade overlay for the new offset.
		invalidate();
	}

	private void settle(float target) {
		// Any target of 1 or more counts as open; everything else counts as closed.
		boolean nowOpen = target >= 1f;
		boolean changed = nowOpen != open;
		open = nowOpen;
		if (changed && listener != null && getPanel() != null) {
			if (open) {
				listener.onPanelOpened(getPanel());
			} else {
				listener.onPanelClosed(getPanel());
			}
		}
	}

	private void smoothSlideTo(final float target) {
		if (animator != null) {
			// Cancelling the running animator marks it cancelled, so its end handler will not
			// settle to the old target.
			animator.cancel();
		}
		// Without a width the slide range is 0, so the panel is placed and the state settled at
		// once.
		if (getWidth() == 0) {
			// 还没有布局，直接定位
			applyOffset(target);
			settle(target);
			return;
		}
		animator = ValueAnimator.ofFloat(slideOffset, target);
		// Duration scales with the remaining distance: 0.3 to 1 takes 0.7 × 250 = 175 ms, while
		// 0.95 to 1 hits the 0.2 floor and takes 50 ms.
		animator.setDuration((long) (ANIM_DURATION * Math.max(0.2f, Math.abs(target - slideOffset))));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// ValueAnimator still calls onAnimationEnd after cancel, so this per-animation flag
			// keeps a cancelled run from settling.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					// Applies the exact target in case the last frame fell short of it, then
					// updates the open flag.
					applyOffset(target);
					settle(target);
				}
			}
		});
		animator.start();
	}

	private boolean isInSlideArea(float x, float y) {
		// When open, the only slide area is the exposed strip of the panel, right of its left
		// edge.
		if (open) {
			View panel = getPanel();
			return panel != null && x >= panel.getLeft();
		}
		if (slideChildView == null) {
			return true;
		}
		int[] loc = new int[2];
		int[] own = new int[2];
		slideChildView.getLocationOnScreen(loc);
		getLocationOnScreen(own);
		// Touch coordinates are local to this layout, so they are shifted to screen coordinates to
		// compare with slideChildView's on-screen rectangle.
		float sx = x + own[0], sy = y + own[1];
		return sx >= loc[0] && sx < loc[0] + slideChildView.getWidth() && sy >= loc[1]
				&& sy < loc[1] + slideChildView.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every gesture starts fresh here; lastX is the reference for incremental drag deltas
			// in onTouchEvent.
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// 打开时点在露出的面板上直接拦截，用于关闭
			return open && isInSlideArea(downX, downY);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// Intercepts only a mostly horizontal move past the slop that started in the slide
			// area and heads left when open or right when closed; every other move stays with the
			// children.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
					&& isInSlideArea(downX, downY) && (open ? dx < 0 : dx > 0)) {
				dragging = true;
				// Resetting lastX means the slop distance already covered is not applied to the
				// panel; the drag follows from this point.
				lastX = ev.getX();
				// Grabbing the pane mid-animation stops it, so the finger takes over from the
				// current offset.
				if (animator != null) {
					animator.cancel();
				}
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Created lazily and released on up or cancel, so each gesture measures its own velocity.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			// Claims the gesture only when it starts in the slide area; otherwise the rest of the
			// gesture is not delivered here.
			return isInSlideArea(downX, downY);
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging && getSlideRange() > 0) {
				// Converts the pixel delta into progress: moving 86.4 px with range 864 adds 0.1.
				applyOffset(slideOffset + (ev.getX() - lastX) / getSlideRange());
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give pixels per second, the same unit as the scaled fling velocity.
			velocityTracker.computeCurrentVelocity(1000);
			float vx = velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (dragging) {
				// Positive velocity is rightward, so a fast right release opens and a fast left
				// release closes wherever the pane is; slower releases snap to the nearer end.
				if (vx > minFlingVelocity) {
					smoothSlideTo(1f);
				} else if (vx < -minFlingVelocity) {
					smoothSlideTo(0f);
				} else {
					smoothSlideTo(slideOffset > 0.5f ? 1f : 0f);
				}
			} else if (open) {
				// 点在露出的面板上
				closePane();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		// 菜单未完全打开时在其上盖一层渐隐的蒙层
		if (child == getChildAt(0) && getChildCount() > 1 && slideOffset < 1f
				&& (sliderFadeColor >>> 24) != 0) {
			// Alpha fades linearly with progress: a color alpha of 200 at offset 0.25 gives 150,
			// and it reaches 0 when fully open.
			int alpha = (int) (((sliderFadeColor >>> 24) & 0xff) * (1f - slideOffset));
			canvas.save();
			// Clipping to the area left of the panel keeps the overlay off the panel itself.
			canvas.clipRect(0, 0, getPanel().getLeft(), getHeight());
			canvas.drawColor((alpha << 24) | (sliderFadeColor & 0xffffff));
			canvas.restore();
		}
		return result;
	}
}
