/*
 * Shows a list of complaints from a JSON array, one row per object. getView reuses rows through a
 * holder stored as the view's tag. For each item it sets text, a status icon and the edit and
 * cancel buttons, up to three photos loaded by AQuery, customer replies inflated into a container,
 * and a station-reply row. The context must also be the click listener for the photos, buttons and
 * station-reply row, and those views carry the holder as their tag so the handler can tell which
 * row was clicked.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.just.basicframework.ui.JustifyTextView;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.holder.ComplaintViewHolder2;
import com.just.wxcsgd.util.DateUtil;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class ComplaintAdapter2 extends BaseAdapter {

	private JSONArray data = null;
	private LayoutInflater inflater = null;
	private int pageSize = 20;
	private Context context;
	private int imageSize;
	
	public ComplaintAdapter2(Context context,JSONArray data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		// Converts 80 dp to pixels once. AQuery then uses this value as the target width when it
		// decodes each thumbnail.
		imageSize = AndroidUtil.dip2px(80.0F);
	}
	
	public JSONArray getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the position holds no JSON object, since optJSONObject is used rather
		// than getJSONObject.
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The JSON object is fetched fresh on each call, so every field below reflects the current
		// data, even in a recycled view.
		JSONObject jsonData = data.optJSONObject(position);
		ComplaintViewHolder2 holder = null;
		if(null == convertView) {
			holder = new ComplaintViewHolder2();
			convertView = inflater.inflate(R.layout.item_complaint, null);
			holder.textTitle = (TextView)convertView.findViewById(R.id.tv_type);
			holder.textDetail = (JustifyTextView) convertView.findViewById(R.id.tv_content);
			holder.textSubtitle = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.textExtraA = (TextView)convertView.findViewById(R.id.tv_orderid);
			holder.leftButton = (ImageButton)convertView.findViewById(R.id.btn_order_modify);
			holder.rightButton = (ImageButton)convertView.findViewById(R.id.btn_order_cancle);
			holder.textAmount = (TextView) convertView.findViewById(R.id.tvCustomerReplyCount);
			holder.rowA = (LinearLayout) convertView.findViewById(R.id.ll_station_reply);
			holder.textExtraB = (TextView) convertView.findViewById(R.id.tvStationReplySum);
			holder.rowB = (LinearLayout) convertView.findViewById(R.id.llytComplaintStationReplyDetail);
			holder.textTime = (TextView) convertView.findViewById(R.id.tv_commit_date);
			holder.textStatus = (TextView) convertView.findViewById(R.id.tv_estimate_date);
			holder.iconA = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
			holder.iconB = (ImageView) convertView.findViewById(R.id.iv_photo_1);
			holder.iconC = (ImageView) convertView.findViewById(R.id.iv_photo_2);
			holder.iconD = (ImageView) convertView.findViewById(R.id.iv_photo_3);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rlytImage);
			holder.iconE = (ImageView) convertView.findViewById(R.id.iv_complaint_state);
			holder.textExtraC = (TextView) convertView.findViewById(R.id.tv_process_content);
			holder.rowD = (LinearLayout) convertView.findViewById(R.id.ll_reply_parent);
			holder.rowC = (LinearLayout)convertView.findViewById(R.id.ll_reply_container);
			holder.rowE = (LinearLayout)convertView.findViewById(R.id.ll_process);
			
			// The context is cast to OnClickListener, so an adapter built with a context that does
			// not implement it fails here with a ClassCastException.
			holder.iconB.setOnClickListener(
					(android.view.View.OnClickListener) context);
			holder.iconC.setOnClickListener(
					(android.view.View.OnClickListener) context);
			
			holder.iconD.setOnClickListener(
					(android.view.View.OnClickListener) context);
			
			// Tagging each clickable view with the shared holder lets the one listener in the
			// context reach the row's position and rowKey from any of them.
			holder.iconB.setTag(holder); 
			holder.iconC.setTag(holder);
			holder.iconD.setTag(holder);
			holder.leftButton.setTag(holder);
			holder.rightButton.setTag(holder);
			
			convertView.setTag(holder);
		} else {
			holder = (ComplaintViewHolder2)convertView.getTag();
		}
		// Set on every bind, so a recycled row hands on the JSON of the item it now shows.
		holder.rowKey = jsonData.toString();
		
		// optString yields "" for a missing key, so absent fields show as empty text rather than
		// failing.
		holder.textSubtitle.setText(jsonData.optString("username"));
		holder.textExtraA.setText(jsonData.optString("orderid"));

        // The server time is parsed in full but shown only as month and day, in the MM月dd日
        // pattern.
        String startTimeString = DateUtil.getFormatString("MM月dd日", DateUtil.getDate("yyyy-MM-dd HH:mm:ss", jsonData.optString("start_time")));
        holder.textTime.setText(startTimeString);
		holder.textTitle.setText(jsonData.optString("yw_type"));
		holder.textDetail.setText(jsonData.optString("call_nr"));

		// 根据处理结果设置状态图标和修改、取消按钮
		int result = jsonData.optInt("result");
		String zdProcessStatus = jsonData.optString("zd_proc_status");
		// Result 0, or a zd_proc_status of "1", shows the complete icon whatever the result is.
		// Otherwise 1 shows running and 4 shows cancelled, with the buttons hidden, while 2 and 3
		// show checking and failed with both buttons visible. Any other result leaves the icon and
		// buttons as the recycled view last had them.
		if(result == 0 || "1".equals(zdProcessStatus)) {
			holder.iconE.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_complaits_complete));
			holder.leftButton.setVisibility(View.GONE);
			holder.rightButton.setVisibility(View.GONE);
		} else if(result == 1){
			holder.iconE.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_complaits_running));
			holder.leftButton.setVisibility(View.GONE);
			holder.rightButton.setVisibility(View.GONE);
		} else if(result == 2) {
			holder.iconE.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_complaits_checking));
			holder.leftButton.setVisibility(View.VISIBLE);
			holder.rightButton.setVisibility(View.VISIBLE);
		} else if(result == 3) {
			holder.iconE.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_complaits_fail));
			holder.leftButton.setVisibility(View.VISIBLE);
			holder.rightButton.setVisibility(View.VISIBLE);
		} else if(result == 4) {
			holder.iconE.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_complaits_cancel));
			holder.leftButton.setVisibility(View.GONE);
			holder.rightButton.setVisibility(View.GONE);
		}
		
		// The listeners are set again on every bind, even on a reused view, which costs little
		// because it is the same context object.
		holder.leftButton.setOnClickListener((android.view.View.OnClickListener) context);
		holder.rightButton.setOnClickListener((android.view.View.OnClickListener) context);
		
		// The yw_timelimit deadline is shown with month, day and hour:minute, followed by "前处理".
		String estimateDate = DateUtil.getFormatString("MM月dd日HH:mm", DateUtil.getDate("yyyy-MM-dd HH:mm:ss", jsonData.optString("yw_timelimit")));
		holder.textStatus.setText(String.format("%s前处理", estimateDate));
		
		String url1 = jsonData.optString("logo_url1");
		String url2 = jsonData.optString("logo_url2");
		String url3 = jsonData.optString("logo_url3");
		
		// The photo strip is shown when at least one of the three URLs is non-blank after
		// trimming. Each slot is then shown or hidden on its own, so a row with only logo_url2
		// shows just the middle image.
		if ( (url1 != null && url1.trim().length() != 0) 
				|| (url2 != null && url2.trim().length() != 0) 
				|| (url3 != null && url3.trim().length() != 0)) {
			holder.rootLayout.setVisibility(View.VISIBLE);
			// 如果 url1 不为空
			if (url1 != null && url1.trim().length() != 0) {
				holder.iconB.setVisibility(View.VISIBLE);
				// Loads with memory and file caching on, scaled to imageSize. ic_photo_break is
				// the fallback image, and the callback places the bitmap in the view.
				new AQuery(holder.iconB).image(url1, true, true, imageSize, R.drawable.ic_photo_break,new ComplaintPhoto1Callback(this));
			}
			else {
				holder.iconB.setVisibility(View.GONE);
			}
			// 如果 url2 不为空
			if (url2 != null && url2.trim().length() != 0) {
				holder.iconC.setVisibility(View.VISIBLE);
				new AQuery(holder.iconC).image(url2, true, true, imageSize, R.drawable.ic_photo_break,new ComplaintPhoto2Callback(this));
			}
			else {
				holder.iconC.setVisibility(View.GONE);
			}
			// 如果 url3 不为空
			if (url3 != null && url3.trim().length() != 0) {
				holder.iconD.setVisibility(View.VISIBLE);
				new AQuery(holder.iconD).image(url3, true, true, imageSize, R.drawable.ic_photo_break,new ComplaintPhoto3Callback(this));
			}
			else {
				holder.iconD.setVisibility(View.GONE);
			}
		}
		else {
			holder.rootLayout.setVisibility(View.GONE);
		}
		
		// 处理客服回复
		JSONArray listR = jsonData.optJSONArray("list");
		// A missing list hides the reply container. An empty array still shows it, with the count
		// "( 0 )" and no reply rows.
		if(listR == null) { // 没有客服回复
			holder.rowC.setVisibility(View.GONE);
		} else {
			int len = listR.length();
			holder.textAmount.setText("( " + len + " )");
			holder.rowC.setVisibility(View.VISIBLE);
			// A recycled row still holds the reply views of the item it showed before, so they are
			// cleared before this item's replies are added.
			holder.rowD.removeAllViews(); // 移除所有的子View
			for(int i = 0; i < len; i++) {
				JSONObject reply = listR.getJSONObject(i);
				// A new view is inflated for every reply on every bind, so the cost grows with the
				// reply count each time the row scrolls into view.
				View v = inflater.inflate(R.layout.item_complaintandadvise_complaint_reply, null);
				JustifyTextView replyContentT = (JustifyTextView)v.findViewById(R.id.tv_reply_content);
				TextView replyTimeT = (TextView)v.findViewById(R.id.tv_reply_time);
				replyContentT.setText(reply.optString("back_info"));
				replyTimeT.setText(DateUtil.getFormatString("yyyy-MM-dd HH:mm:ss", DateUtil.getDate("yyyy-MM-dd HH:mm:ss", reply.optString("back_time"))));
				holder.rowD.addView(v);
			}
		}
		
		// 处理车站回复
		if(result == 1 || result == 0) {
			holder.rowE.setVisibility(View.GONE);
			if(zdProcessStatus == null || "".equals(zdProcessStatus.trim())) {
				holder.rowA.setVisibility(View.GONE);
			} else {
				holder.rowA.setVisibility(View.VISIBLE);
				holder.rowA.setOnClickListener((android.view.View.OnClickListener)context);
				holder.rowA.setTag(holder);
				holder.textExtraB.setText(String.format("(%s)", jsonData.optString("back_counts")));
			}
		} else {
			holder.rowA.setVisibility(View.GONE);
			holder.rowE.setVisibility(View.GONE);
		}
		// Stored last, so a click handler reading holder.position sees the position this view now
		// displays.
		holder.position = position;
		return convertView;
	}

}
