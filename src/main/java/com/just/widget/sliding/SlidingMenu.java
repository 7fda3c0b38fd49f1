/*
 * Frame that stacks a menu container under a content container and opens the menu by moving the
 * content sideways, while the menu stays in place. Every position change goes through
 * applyOpenPercent, which stores openPercent and derives the content's translation and the menu's
 * visibility and alpha from it. slideTo animates that value with a ValueAnimator, and
 * onSizeChanged applies it again once the width is known. Touch handling only decides whether a
 * gesture opens or closes the menu: a drag in the opening direction opens it on release, and a tap
 * on the uncovered strip of content closes it.
 */
package com.just.widget.sliding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单（behind）在下，内容（above）在上。打开菜单时内容滑向一边，露出菜单，
 * 内容只留出 behindOffset 宽的一条；点这一条或 toggle() 再把菜单关上。
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单在左边 */
	public static final int LEFT = 0;
	/** 菜单在右边 */
	public static final int RIGHT = 1;

	/** 从内容靠菜单一侧的边缘拖动可打开菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 在内容的任何位置拖动都可打开菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 拖动内容不打开菜单，只能用 toggle()/showMenu() 打开 */
	public static final int TOUCHMODE_NONE = 2;

	/** 滑动动画时长（毫秒） */
	private static final int SLIDE_DURATION = 250;

	private final FrameLayout behindContainer;
	private final FrameLayout aboveContainer;

	private int mode = LEFT;
	private int behindOffset = 0;
	private float fadeDegree = 0;
	private int touchModeAbove = TOUCHMODE_MARGIN;

	/** 菜单是否打开（动画开始时就已改变） */
	private boolean menuShowing = false;
	/** 当前打开的程度，0 为关闭，1 为完全打开 */
	private float openPercent = 0;
	private ValueAnimator slideAnimator;

	private final int touchSlop;
	private final int marginWidth;
	private float downX;
	private float downY;
	private boolean closeOnUp;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		behindContainer = new FrameLayout(context);
		aboveContainer = new FrameLayout(context);
		// The menu container is added first, so the content container is drawn over it; the menu
		// stays INVISIBLE while fully closed.
		addView(behindContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(aboveContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behindContainer.setVisibility(View.INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Width of the edge band used by TOUCHMODE_MARGIN: 48 dp, which is 96 px at density 2.
		marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	/** 设置内容视图 */
	public void setContent(View view) {
		aboveContainer.removeAllViews();
		aboveContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return aboveContainer.getChildCount() > 0 ? aboveContainer.getChildAt(0) : null;
	}

	/** 设置菜单视图 */
	public void setMenu(View view, ViewGroup.LayoutParams layoutParams) {
		behindContainer.removeAllViews();
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		behindContainer.addView(view, layoutParams);
	}

	/**
	 * @param mode {@link #LEFT} 或 {@link #RIGHT}
	 */
	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
		}
		this.mode = mode;
		layoutBehind();
	}

	/** 菜单打开时内容留出的宽度（像素） */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		layoutBehind();
	}

	/** 菜单打开时内容留出的宽度，取自 dimen 资源 */
	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getContext().getResources().getDimensionPixelOffset(resId));
	}

	/** 菜单未完全打开时变暗的程度，0 到 1 */
	public void setFadeDegree(float degree) {
		if (degree > 1.0f || degree < 0.0f) {
			throw new IllegalStateException("The FadeDegree must be between 0.0f and 1.0f");
		}
		fadeDegree = degree;
		applyOpenPercent(openPercent);
	}

	/**
	 * @param mode {@link #TOUCHMODE_MARGIN}、{@link #TOUCHMODE_FULLSCREEN} 或 {@link #TOUCHMODE_NONE}
	 */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		slideTo(true, true);
	}

	/** 右边的菜单是第二菜单：RIGHT 模式下就是本菜单 */
	public void showSecondaryMenu() {
		if (mode == RIGHT) {
			showMenu();
		}
	}

	public void showContent() {
		slideTo(false, true);
	}

	/** 打开或关上菜单；animate 为 false 时立即到位 */
	public void slideTo(boolean open, boolean animate) {
		// menuShowing changes before any animation, so isMenuShowing and the touch handling
		// already see the new state during the slide.
		menuShowing = open;
		if (slideAnimator != null) {
			slideAnimator.cancel();
			slideAnimator = null;
		}
		final float target = open ? 1 : 0;
		// With no width yet the distance would be 0, so the target is applied at once;
		// onSizeChanged later turns the stored openPercent into the real offset.
		if (!animate || getWidth() == 0) {
			applyOpenPercent(target);
			return;
		}
		// Starts from the current openPercent, so reversing in mid-slide continues from where the
		// content is.
		slideAnimator = ValueAnimator.ofFloat(openPercent, target);
		slideAnimator.setDuration(SLIDE_DURATION);
		slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyOpenPercent((Float) animation.getAnimatedValue());
			}
		});
		slideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				applyOpenPercent(target);
			}
		});
		slideAnimator.start();
	}

	/** 菜单在内容的哪一侧，就把菜单靠到那一侧，另一侧留出 behindOffset */
	private void layoutBehind() {
		LayoutParams lp = (LayoutParams) behindContainer.getLayoutParams();
		// The menu's far side is inset by behindOffset, so its width matches how far the content
		// moves: with LEFT, width 1080 and offset 200, the menu spans 0 to 880.
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == LEFT ? behindOffset : 0;
		behindContainer.setLayoutParams(lp);
		applyOpenPercent(openPercent);
	}

	/** 按打开程度移动内容，并让菜单淡入 */
	private void applyOpenPercent(float percent) {
		openPercent = percent;
		// Half open at width 1080 with offset 200 gives 440 px, negated for RIGHT so the content
		// moves left; an offset wider than the view gives 0.
		float distance = Math.max(0, getWidth() - behindOffset) * percent;
		aboveContainer.setTranslationX(mode == RIGHT ? -distance : distance);
		behindContainer.setVisibility(percent > 0 ? View.VISIBLE : View.INVISIBLE);
		// With fadeDegree 0.4 the menu alpha runs from 0.6 when closed to 1 when fully open.
		behindContainer.setAlpha(1 - fadeDegree * (1 - percent));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyOpenPercent(openPercent);
	}

	/** x 是否落在菜单打开时露出的那条内容上 */
	private boolean isOnShownContent(float x) {
		// With LEFT, the open content's left edge sits at width minus behindOffset, so the strip
		// is every x beyond that; with RIGHT it is the first behindOffset pixels.
		return mode == RIGHT ? x < behindOffset : x > getWidth() - behindOffset;
	}

	/** 菜单关着时，按触摸模式从 x 处开始的拖动能否打开菜单 */
	private boolean canDragOpen(float x) {
		if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (touchModeAbove == TOUCHMODE_MARGIN) {
			// Only the marginWidth band on the menu's side counts; TOUCHMODE_NONE and any other
			// value never open by drag.
			return mode == RIGHT ? x > getWidth() - marginWidth : x < marginWidth;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// Taking the DOWN when the menu is open and the touch lands on the uncovered content
			// keeps that content's children from getting the tap, which instead closes the menu on
			// UP.
			closeOnUp = menuShowing && isOnShownContent(downX);
			return closeOnUp;
		case MotionEvent.ACTION_MOVE:
			if (!menuShowing && canDragOpen(downX)) {
				float dx = ev.getX() - downX;
				// 向菜单打开的方向拖动：菜单在左时向右拖，在右时向左拖
				float toward = mode == RIGHT ? -dx : dx;
				// The move must pass the touch slop toward the menu and be more horizontal than
				// vertical: with LEFT, dx 30, dy 10 and slop 16 start a drag, while dx 30 with dy
				// 40 do not. The content does not follow the finger; the menu opens on UP.
				if (toward > touchSlop && toward > Math.abs(ev.getY() - downY)) {
					dragging = true;
				}
			}
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// downX is already set because onInterceptTouchEvent sees the DOWN first; returning
			// true here is what lets MOVE and UP reach this method when no child took the touch.
			return closeOnUp || (!menuShowing && canDragOpen(downX));
		case MotionEvent.ACTION_MOVE:
			// Reuses the interception test so a drag that reaches this container directly still
			// sets dragging.
			return onInterceptTouchEvent(ev) || closeOnUp;
		case MotionEvent.ACTION_UP:
			// Closing wins over opening, and both flags are then cleared so the next gesture
			// starts fresh.
			if (closeOnUp) {
				showContent();
			} else if (dragging) {
				showMenu();
			}
			closeOnUp = false;
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture neither opens nor closes the menu.
			closeOnUp = false;
			dragging = false;
			return true;
		default:
			return closeOnUp || dragging;
		}
	}
}
