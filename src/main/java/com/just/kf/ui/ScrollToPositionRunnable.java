/*
 * Scrolls the sales-time list to a row and moves the highlight there. It reads the adapter's
 * previous selection and stores the new one. If the old row is on screen, its title is repainted
 * as black plain text. The new row's title is repainted in white over a blue background span. Row
 * views are located by turning adapter positions into child indexes of the visible list, allowing
 * for header views.
 */
package com.just.kf.ui;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;

import com.just.kf.R;
import com.just.kf.holder.SalesTimeTag;

import org.json.ext.JSONObject;

final class ScrollToPositionRunnable implements Runnable {
	final SalesTimeActivity activity;
	private final int position;

	ScrollToPositionRunnable(SalesTimeActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void run() {
		// 滚动到当前位置
		int head = activity.timeList.getHeaderViewsCount();
		int lastItemOffset = 0;
		View itemView = activity.timeList.getChildAt(head);
		if (null != itemView) {
			lastItemOffset = itemView.getHeight();
		}
		// Offsets the target row's top by minus one row height, taken from the first non-header
		// child. When no child is present, the offset is 0.
		activity.timeList.setSelectionFromTop(position, -lastItemOffset);

		int lastSelectedPosition = -1;
		// With no adapter, lastSelectedPosition stays -1, so the old-row repaint below is skipped.
		if (null != activity.timeAdapter) {
			lastSelectedPosition = activity.timeAdapter.getSelectedPosition();
			activity.timeAdapter.setSelectedPosition(position);
		}

		// The visible range is read after setSelectionFromTop, but that call may not have laid the
		// list out yet.
		int firstListItemPosition = activity.timeList.getFirstVisiblePosition();
		int lastListItemPosition = activity.timeList.getLastVisiblePosition();

		if (lastSelectedPosition != -1) {
			// The old row is repainted only while it is on screen. Off-screen rows get their
			// colours when the adapter next binds them.
			if (lastSelectedPosition >= firstListItemPosition
					&& lastSelectedPosition <= lastListItemPosition) {
				// Child index = adapter position - first visible position + header count; position
				// 7 with first visible 5 and one header gives child 3.
				int lastItemViewPosition = lastSelectedPosition
						- firstListItemPosition + head;
				View lastItemView = activity.timeList
						.getChildAt(lastItemViewPosition);

				JSONObject jsonLastItem = activity.timeArray
						.getJSONObject(lastSelectedPosition);
				if (null != lastItemView) {
					SalesTimeTag holder = (SalesTimeTag) lastItemView.getTag();
					if (null != holder) {
						String text2 = SalesTimeActivity
								.getStationName(jsonLastItem);
						String logText2 = "sale time is change lastItemView text2="
								+ text2;
						holder.textTitle.setTextColor(activity.getResources()
								.getColor(R.color.black));
						holder.textTitle.setText(text2);
					}
				}
			}
		}

		// Uses the same mapping for the new row. If the row is off screen, getChildAt returns null
		// and only the adapter's selection changes.
		int newItemPosition = position - firstListItemPosition + head;
		JSONObject jsonItem = activity.timeArray.getJSONObject(position);

		View itemView1 = activity.timeList.getChildAt(newItemPosition);
		if (null != itemView1) {
			SalesTimeTag holder1 = (SalesTimeTag) itemView1.getTag();
			if (null != holder1) {
				if (null != jsonItem) {
					String text2 = SalesTimeActivity.getStationName(jsonItem);
					SpannableString spannable = new SpannableString(text2);
					String logText2 = "sale time is change spannable text2="
							+ text2;
					// An empty station name gets no background span, but its text colour is still
					// set to white.
					if (!TextUtils.isEmpty(text2)) {

						spannable.setSpan(
								new BackgroundColorSpan(activity
										.getResources().getColor(
												R.color.selected_blue)), 0,
								text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder1.textTitle.setTextColor(activity.getResources()
							.getColor(R.color.white));
					holder1.textTitle.setText(spannable);
				}
			}
		}
	}
}
