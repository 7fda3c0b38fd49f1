/*
 * Stacks three children in a FrameLayout: the list filling the view, a 24dp index bar on the
 * right, and a 72dp centred overlay for the touched letter. setAdapter passes the adapter to the
 * list and rebuilds the bar's letters from it. Touching the bar maps the finger's Y to a letter,
 * shows that letter in the overlay and scrolls the list to adapter.getIndex; releasing hides the
 * overlay. Before setAdapter the bar has no letters and ignores touches.
 */
package com.just.basicframework.widget.letterlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.just.basicframework.widget.listview.ListViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 带字母索引条的列表：右侧索引条按下或滑过某字母时，列表跳到该字母的分组，屏幕中间显示该字母。
 * 内部列表是 ListViewCompat，条目可以左滑。
 */
public class LetterListView extends FrameLayout {

	private ListViewCompat listView;
	private LetterIndexBar indexBar;
	private TextView overlay;
	private LetterBaseListAdapter adapter;

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		listView = new ListViewCompat(context);
		listView.setEnableLoadMore(false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The bar and overlay are added after the list, so they draw on top of it.
		indexBar = new LetterIndexBar(context);
		addView(indexBar, new LayoutParams(dip(24), LayoutParams.MATCH_PARENT, Gravity.RIGHT));

		overlay = new TextView(context);
		overlay.setGravity(Gravity.CENTER);
		overlay.setTextColor(Color.WHITE);
		overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
		overlay.setBackgroundColor(0x99000000);
		overlay.setVisibility(View.GONE);
		addView(overlay, new LayoutParams(dip(72), dip(72), Gravity.CENTER));
	}

	private int dip(int value) {
		// Rounds to the nearest pixel: at density 1.5, 24dp gives 36.5, which the int cast
		// truncates to 36.
		return (int) (getResources().getDisplayMetrics().density * value + 0.5f);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setAdapter(LetterBaseListAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
		// The bar's letters come from the adapter, so they must be rebuilt whenever the adapter
		// changes.
		indexBar.setLetters(buildIndexLetters());
	}

	/** 索引条字母：HEADER、各字母、FOOTER */
	private List<Character> buildIndexLetters() {
		List<Character> result = new ArrayList<Character>();
		result.add(LetterBaseAdapter.HEADER);
		// The full A–Z range is used only with a null adapter or one whose hideLetterNotMatch
		// returns false; LetterBaseListAdapter itself always returns true.
		if (adapter != null && adapter.hideLetterNotMatch()) {
			result.addAll(adapter.getLetters());
		} else {
			for (char c = 'A'; c <= 'Z'; c++) {
				result.add(c);
			}
		}
		result.add(LetterBaseAdapter.FOOTER);
		return result;
	}

	/** 跳到该字母的分组 */
	private void onLetterTouched(char letter) {
		overlay.setText(String.valueOf(letter));
		overlay.setVisibility(View.VISIBLE);
		if (adapter != null) {
			int index = adapter.getIndex(letter);
			// A negative index, meaning the letter has no row or the list is empty, leaves the
			// list where it is.
			if (index >= 0) {
				listView.setSelection(index);
			}
		}
	}

	private void onLetterReleased() {
		overlay.setVisibility(View.GONE);
	}

	/**
	 * 右侧字母索引条。
	 */
	private class LetterIndexBar extends View {
		/**
		 * Empty until setAdapter calls setLetters; onTouchEvent and itemHeight both handle the
		 * empty case.
		 */
		private List<Character> letters = new ArrayList<Character>();
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private boolean pressed;

		LetterIndexBar(Context context) {
			super(context);
			paint.setColor(0xFF666666);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
					getResources().getDisplayMetrics()));
		}

		void setLetters(List<Character> letters) {
			this.letters = letters;
			invalidate();
		}

		private float itemHeight() {
			// Each letter gets an equal slice of the height: 600 px over 30 letters is 20 px each.
			return letters.isEmpty() ? 0 : (float) getHeight() / letters.size();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (pressed) {
				canvas.drawColor(0x22000000);
			}
			float h = itemHeight();
			for (int i = 0; i < letters.size(); i++) {
				// Each letter is centred in its slice; ascent is negative, so subtracting half of
				// descent+ascent moves the baseline down to centre the glyph.
				canvas.drawText(String.valueOf(letters.get(i)), getWidth() / 2f,
						h * i + h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Returning false avoids dividing by a zero itemHeight and lets the touch pass on.
			if (letters.isEmpty() || getHeight() <= 0) {
				return false;
			}
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
				int i = (int) (event.getY() / itemHeight());
				// Clamped so a finger dragged past either end keeps the first or last letter: at y
				// 605 with 20 px slices, 30 becomes 29.
				i = Math.max(0, Math.min(letters.size() - 1, i));
				pressed = true;
				onLetterTouched(letters.get(i));
			} else {
				pressed = false;
				onLetterReleased();
			}
			invalidate();
			return true;
		}
	}
}
