/*
 * White count label that wraps its target in a new FrameLayout, puts that container at the
 * target's index and with its params in the parent, and overlays itself in one corner.
 * badgePosition and the two margins feed applyLayoutParams, which rebuilds the label's FrameLayout
 * params whenever any of them changes. The badge starts as GONE, and show and hide only switch its
 * visibility.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：在目标视图的一角显示一个数字（如未读数量）。
 * 目标视图被包进一个FrameLayout，角标叠在它的上面；默认隐藏，show()后显示。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private View target;
	/**
	 * Takes one of the POSITION_ constants. Any other value is drawn at the top right by the
	 * default branch.
	 */
	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeMarginH;
	private int badgeMarginV;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		// The 5dp margin and padding are converted with the screen density, giving 10px at density
		// 2.
		int margin = dipToPixels(5);
		badgeMarginH = margin;
		badgeMarginV = margin;
		setTextColor(0xFFFFFFFF);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		int padding = dipToPixels(5);
		setPadding(padding, 0, padding, 0);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		if (target != null) {
			applyTo(target);
		}
	}

	/** 用FrameLayout在原位置替换目标视图，再把目标和角标放进去。 */
	private void applyTo(View target) {
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			// Index and layout params are read before removing the target, so the container takes
			// the target's exact slot and size in the parent.
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			group.removeView(target);
			group.addView(container, index, lp);
			// Inside the container the target fills the whole area, and the container keeps the
			// target's original params.
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			container.addView(target);
		}
		// Added after the target, so the FrameLayout draws the badge on top of it.
		container.addView(this);
		// The badge's params are set after addView so they replace the default ones with gravity
		// and margins.
		applyLayoutParams();
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			lp.setMargins(0, 0, 0, 0);
			break;
		// Covers POSITION_TOP_RIGHT and any value that matches no constant.
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
			break;
		}
		setLayoutParams(lp);
	}

	public void setBadgePosition(int position) {
		this.badgePosition = position;
		applyLayoutParams();
	}

	/** 水平、垂直方向离目标边缘的距离（像素）。 */
	public void setBadgeMargin(int horizontal, int vertical) {
		// These margins are raw pixels, unlike the dp values the constructor converts.
		this.badgeMarginH = horizontal;
		this.badgeMarginV = vertical;
		applyLayoutParams();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dipToPixels(int dip) {
		// The cast drops the fraction, so 5dp at density 1.5 gives 7.5 and becomes 7 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
}
