/*
 * Popup view for one alarm, inflated from wv_show_clock and added as an overlay window by
 * AlarmScheduler. showAlarm writes the alarm's name into the title, shows the alarm as a one-item
 * list through AlarmAdapter, wakes the screen with a full wake lock and disables the keyguard. It
 * then schedules ReleaseWakeLockTask to undo both after twenty seconds; the wakeLock and
 * keyguardLock fields are package-visible so that task can reach them. Button clicks go to the
 * listener given to setButtonClickListener.
 */
package com.just.kf.service.alarm;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.just.kf.R;
import com.just.wxcspadticket.po.Alarm;

import java.util.ArrayList;

/**
 * @description 显示闹钟的View
 */
final public class RemindTaskView extends LinearLayout
{
	private LinearLayout root, rootLayout;
	private TextView titleView;
	PowerManager.WakeLock wakeLock;
	private ListView msgList;
	private AlarmAdapter adapter;
	/**
	 * Backing list shared with the adapter; showAlarm clears and refills it so the adapter sees
	 * the change.
	 */
	private ArrayList alarms = new ArrayList();
	private Runnable releaseTask = new ReleaseWakeLockTask(this);
	KeyguardManager.KeyguardLock keyguardLock;
	private Button leftButton, rightButton;
	private Context context;
	private LinearLayout rightBtnLayout;
	private View divider;
	private OnClickListener clickListener;
	public static boolean visible = false;

	public RemindTaskView(final Context context)
	{
		super(context);
		this.context = context;

		LayoutInflater localInflater = LayoutInflater.from(context);
		View view = localInflater.inflate(R.layout.wv_show_clock, this);
		this.rootLayout = ((LinearLayout) view.findViewById(R.id.root_layout));
		this.root = ((LinearLayout) view.findViewById(R.id.root));
		ViewGroup.LayoutParams localLayoutParams = root.getLayoutParams();
		// 95% of the screen width; the shared width itself stays as read, so every window is as
		// wide as the first.
		localLayoutParams.width = (int) (AlarmScheduler.screenWidth * 0.95D);
		root.setLayoutParams(localLayoutParams);
		msgList = (ListView) view.findViewById(R.id.msg_list);
		rightBtnLayout = ((LinearLayout) view
				.findViewById(R.id.right_btn_layout));
		titleView = ((TextView) view.findViewById(R.id.title));
		leftButton = ((Button) view.findViewById(R.id.left));
		rightButton = ((Button) view.findViewById(R.id.right));
		divider = view.findViewById(R.id.btn_divider);

		leftButton.setText(R.string.remind_task_ok);
		rightButton.setText(R.string.remind_task_more);
		titleView.setText(R.string.remind_task_title);
		// clickListener is still null during construction, so the buttons get their listener only
		// through setButtonClickListener.
		if (null != this.clickListener)
		{
			leftButton.setOnClickListener(this.clickListener);
			rightButton.setOnClickListener(this.clickListener);
		}
	}

	public final void hideRightButton()
	{
		if (null != this.rightBtnLayout)
		{
			// Hides the right button with its divider, leaving only the left button visible.
			this.rightBtnLayout.setVisibility(View.GONE);
			this.rightButton.setOnClickListener(null);
			divider.setVisibility(View.GONE);
		}
	}

	public final void showAlarm(final Context context, Alarm alarm)
	{
		if (alarm != null)
		{
			String title = alarm.getName();
			// An empty or null name falls back to the default title string.
			if (TextUtils.isEmpty(title))
				titleView.setText(R.string.remind_task_title);
			else
				titleView.setText(title);
			alarms.clear();
			alarms.add(alarm);
			// The adapter is created on the first call only; later calls reuse it, and
			// notifyDataSetChanged redraws it with the refilled list.
			if (adapter == null)
			{
				adapter = new AlarmAdapter(context, alarms);
				msgList.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			// Created once per view and reused; ACQUIRE_CAUSES_WAKEUP turns the screen on when the
			// alarm appears.
			if (wakeLock == null)
			{
				wakeLock = ((PowerManager) context
						.getSystemService(Context.POWER_SERVICE))
						.newWakeLock(
								PowerManager.FULL_WAKE_LOCK
										| PowerManager.ACQUIRE_CAUSES_WAKEUP,
								"LOCK_TAG");
			}
			// Acquired without a timeout; releaseTask is what releases it.
			wakeLock.acquire();
			if (keyguardLock == null)
			{
				keyguardLock = ((KeyguardManager) context
						.getSystemService(android.content.Context.KEYGUARD_SERVICE))
						.newKeyguardLock("LOCK_TAG");
			}
			keyguardLock.disableKeyguard();
			// Removing any pending release first restarts the countdown, so a second showAlarm on
			// this view keeps the screen on for 20 s from that call.
			removeCallbacks(releaseTask);
			postDelayed(releaseTask, 20000L);
		}
	}

	public final void setButtonClickListener(OnClickListener listener)
	{
		this.clickListener = listener;
		if (null != this.clickListener)
		{
			this.leftButton.setOnClickListener(this.clickListener);
			this.rightButton.setOnClickListener(this.clickListener);
		}
	}

	/**
	 * ACTION_OUTSIDE is consumed and ignored; every other action goes to the default LinearLayout
	 * handling.
	 */
	public final boolean onTouchEvent(MotionEvent event)
	{
		boolean retValue = true;
		int action = event.getAction();
		switch (action)
		{
		case MotionEvent.ACTION_OUTSIDE:
			break;

		default:
			retValue = super.onTouchEvent(event);
		}
		return retValue;
	}
}
