/*
 * Binds reminder tasks from a JSON array into swipeable rows supplied by BaseSlideAdapter, which
 * builds each SlideView from getItemLayoutRes and the holder returned by getSlideViewHolder.
 * getView takes that view from the base class and wires the status switch and the delete button to
 * the Context as listeners. It then records the row index in the holder and fills the alert time,
 * train and station, and description text.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.just.basicframework.adapter.BaseSlideAdapter;
import com.just.basicframework.holder.SlideViewHolder;
import com.just.basicframework.widget.listview.SlideView;
import com.just.kf.R;
import com.just.kf.holder.RemindTaskTag;
import com.just.wxcsgd.util.DateUtil;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 提醒任务列表适配器
 *
 */
public final class RemindTaskAdapter extends BaseSlideAdapter {

	private JSONArray data = null;

	public RemindTaskAdapter(Context context, JSONArray d) {
		super(context);
		this.data = d;
	}

	/**
	 * 获取数据
	 * @return the data
	 */
	public final JSONArray getData() {
		return data;
	}

	@Override
	public final int getCount() {
		if (data == null) {
			return 0;
		}
		return data.length();
	}

	@Override
	public final Object getItem(int index) {
		return data.optJSONObject(index);
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	protected final int getItemLayoutRes() {
		return R.layout.item_remind_task;
	}

	@Override
	protected final SlideViewHolder getSlideViewHolder(SlideView slideView) {
		// getView casts the view's tag to RemindTaskTag, so this must keep returning that type.
		SlideViewHolder sVH = new RemindTaskTag(slideView);
		return sVH;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup container) {
		JSONObject i = data.optJSONObject(index);
		SlideView slideView = (SlideView) super.getView(index, convertView, container);
		// 获取各个控件的holder
		RemindTaskTag sVH = (RemindTaskTag) slideView.getTag();
		// 设定监听
		sVH.statusSwitch.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) context);
		// With the click listener below, this requires the Context to implement both
		// CompoundButton.OnCheckedChangeListener and View.OnClickListener; the holder is the tag
		// so the listener can reach position and the checked flag.
		sVH.statusSwitch.setTag(sVH);
		
		// 设定监听
		sVH.button1.setOnClickListener((View.OnClickListener) context);
		sVH.button1.setTag(sVH);
		// 设定删除按钮文字
		slideView.setButton1Text("删除");
		// 设定Item的索引
		sVH.position = index;

		sVH.alertTimeText.setText(DateUtil.getFormatString("HH:mm", DateUtil.getDate("yyyy-MM-dd HH:mm:ss", i.optString("alert_time"))));
		sVH.stationText.setText(String.format("%s-%s", i.optString("train_code"), i.optString("station_name")));
		// 设置选中状态期间暂停响应监听
		sVH.checked = false;
		// status 1 turns the switch on; any other value leaves it off.
		sVH.statusSwitch.setChecked(i.optInt("status") == 1);
		sVH.checked = true;
		// alert_type "0" is described as 12 hours ahead; every other value as user defined.
		sVH.remindDescText.setText(String.format("%s,%s", i.optString("alert_name"), 
				"0".equals(i.optString("alert_type")) ? "提前12小时" : "用户自定义"));
		
		return slideView;
	}
}
