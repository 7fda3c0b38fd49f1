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

/**
 * List adapter for complaint items backed by a JSONArray; the context must implement
 * View.OnClickListener, because every photo, button and station-reply click is routed to it.
 */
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
		// Photos are requested at 80dp converted to pixels, so downloaded bitmaps are sized for
		// the thumbnail slots.
		imageSize = AndroidUtil.dip2px(80.0F);
	}
	
	public JSONArray getData() {
		return data;
	}

	@Override
	public int getCount() {
		// Throws if data is null; callers must pass a non-null array.
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Null when the entry at position is not an object, which makes the field reads below
		// throw.
		JSONObject jsonData = data.optJSONObject(position);
		ComplaintViewHolder2 holder = null;
		if(null == convertView) {
			holder = new ComplaintViewHolder2();
			convertView = inflater.inflate(R.layout.item_complaint, null);
			// Set only when the row is first inflated, so after recycling this holds the JSON of
			// whichever item created the view, not the current one.
			holder.json = jsonData.toString();
			holder.typeText = (TextView)convertView.findViewById(R.id.tv_type);
			holder.contentText = (JustifyTextView) convertView.findViewById(R.id.tv_content);
			holder.userNameText = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.orderIdText = (TextView)convertView.findViewById(R.id.tv_orderid);
			holder.modifyButton = (ImageButton)convertView.findViewById(R.id.btn_order_modify);
			holder.cancelButton = (ImageButton)convertView.findViewById(R.id.btn_order_cancle);
			holder.customerReplyCountText = (TextView) convertView.findViewById(R.id.tvCustomerReplyCount);
			holder.stationReplyLayout = (LinearLayout) convertView.findViewById(R.id.ll_station_reply);
			holder.stationReplySumText = (TextView) convertView.findViewById(R.id.tvStationReplySum);
			holder.stationReplyDetailLayout = (LinearLayout) convertView.findViewById(R.id.llytComplaintStationReplyDetail);
			holder.commitDateText = (TextView) convertView.findViewById(R.id.tv_commit_date);
			holder.estimateDateText = (TextView) convertView.findViewById(R.id.tv_estimate_date);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
			holder.photo1 = (ImageView) convertView.findViewById(R.id.iv_photo_1);
			holder.photo2 = (ImageView) convertView.findViewById(R.id.iv_photo_2);
			holder.photo3 = (ImageView) convertView.findViewById(R.id.iv_photo_3);
			holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.rlytImage);
			holder.stateImage = (ImageView) convertView.findViewById(R.id.iv_complaint_state);
			holder.processContentText = (TextView) convertView.findViewById(R.id.tv_process_content);
			holder.replyParent = (LinearLayout) convertView.findViewById(R.id.ll_reply_parent);
			holder.replyContainer = (LinearLayout)convertView.findViewById(R.id.ll_reply_container);
			holder.processLayout = (LinearLayout)convertView.findViewById(R.id.ll_process);
			
			// Casting here fails with ClassCastException when the context does not implement
			// OnClickListener.
			holder.photo1.setOnClickListener(
					(android.view.View.OnClickListener) context);
			holder.photo2.setOnClickListener(
					(android.view.View.OnClickListener) context);
			
			holder.photo3.setOnClickListener(
					(android.view.View.OnClickListener) context);
			
			// Click handlers read the holder from the tapped view's tag, and holder.position
			// identifies the row.
			holder.photo1.setTag(holder); 
			holder.photo2.setTag(holder);
			holder.photo3.setTag(holder);
			holder.modifyButton.setTag(holder);
			holder.cancelButton.setTag(holder);
			
			convertView.setTag(holder);
		} else {
			holder = (ComplaintViewHolder2)convertView.getTag();
		}
		
		// Every field is rebound on each call because recycled rows still show the previous item's
		// values.
		holder.userNameText.setText(jsonData.optString("username"));
		holder.orderIdText.setText(jsonData.optString("orderid"));

        // Reformats the server time for display; for example "2015-03-07 14:20:00" becomes
        // "03月07日".
        String startTimeString = DateUtil.getFormatString("MM月dd日", DateUtil.getDate("yyyy-MM-dd HH:mm:ss", jsonData.optString("start_time")));
        holder.commitDateText.setText(startTimeString);
		holder.typeText.setText(jsonData.optString("yw_type"));
		holder.contentText.setText(jsonData.optString("call_nr"));

		// 根据处理结果设置状态图标和修改、取消按钮
		int result = jsonData.optInt("result");
		String zdProcessStatus = jsonData.optString("zd_proc_status");
		// A station status of "1" shows the completed icon whatever result holds; modify and
		// cancel are offered only for results 2 and 3.
		if(result == 0 || "1".equals(zdProcessStatus)) {
			holder.stateImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_complaits_complete));
			holder.modifyButton.setVisibility(View.GONE);
			holder.cancelButton.setVisibility(View.GONE);
		} else if(result == 1){
			holder.stateImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_complaits_running));
			holder.modifyButton.setVisibility(View.GONE);
			holder.cancelButton.setVisibility(View.GONE);
		} else if(result == 2) {
			holder.stateImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_complaits_checking));
			holder.modifyButton.setVisibility(View.VISIBLE);
			holder.cancelButton.setVisibility(View.VISIBLE);
		} else if(result == 3) {
			holder.stateImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_complaits_fail));
			holder.modifyButton.setVisibility(View.VISIBLE);
			holder.cancelButton.setVisibility(View.VISIBLE);
		} else if(result == 4) {
			holder.stateImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_complaits_cancel));
			holder.modifyButton.setVisibility(View.GONE);
			holder.cancelButton.setVisibility(View.GONE);
		}
		
		// Set on every bind, even though the context is the same each time.
		holder.modifyButton.setOnClickListener((android.view.View.OnClickListener) context);
		holder.cancelButton.setOnClickListener((android.view.View.OnClickListener) context);
		
		String estimateDate = DateUtil.getFormatString("MM月dd日HH:mm", DateUtil.getDate("yyyy-MM-dd HH:mm:ss", jsonData.optString("yw_timelimit")));
		// For example a limit of "2015-03-09 18:00:00" shows as "03月09日18:00前处理".
		holder.estimateDateText.setText(String.format("%s前处理", estimateDate));
		
		String url1 = jsonData.optString("logo_url1");
		String url2 = jsonData.optString("logo_url2");
		String url3 = jsonData.optString("logo_url3");
		
		// optString returns "" for a missing key, so the trim check covers both absent and blank
		// URLs.
		if ( (url1 != null && url1.trim().length() != 0) 
				|| (url2 != null && url2.trim().length() != 0) 
				|| (url3 != null && url3.trim().length() != 0)) {
			// Each slot is shown or hidden on every bind so that recycled rows do not keep photos
			// from another item.
			holder.imageLayout.setVisibility(View.VISIBLE);
			// 如果 url1 不为空
			if (url1 != null && url1.trim().length() != 0) {
				holder.photo1.setVisibility(View.VISIBLE);
				// The arguments ask AQuery for memory and file caching, the target width, and a
				// fallback drawable.
				new AQuery(holder.photo1).image(url1, true, true, imageSize, R.drawable.ic_photo_break,new ComplaintPhoto1Callback(this));
			}
			else {
				holder.photo1.setVisibility(View.GONE);
			}
			// 如果 url2 不为空
			if (url2 != null && url2.trim().length() != 0) {
				holder.photo2.setVisibility(View.VISIBLE);
				new AQuery(holder.photo2).image(url2, true, true, imageSize, R.drawable.ic_photo_break,new ComplaintPhoto2Callback(this));
			}
			else {
				holder.photo2.setVisibility(View.GONE);
			}
			// 如果 url3 不为空
			if (url3 != null && url3.trim().length() != 0) {
				holder.photo3.setVisibility(View.VISIBLE);
				new AQuery(holder.photo3).image(url3, true, true, imageSize, R.drawable.ic_photo_break,new ComplaintPhoto3Callback(this));
			}
			else {
				holder.photo3.setVisibility(View.GONE);
			}
		}
		else {
			holder.imageLayout.setVisibility(View.GONE);
		}
		
		// 处理客服回复
		JSONArray listR = jsonData.optJSONArray("list");
		// A missing "list" hides the replies; an empty list still shows "( 0 )".
		if(listR == null) { // 没有客服回复
			holder.replyContainer.setVisibility(View.GONE);
		} else {
			int len = listR.length();
			holder.customerReplyCountText.setText("( " + len + " )");
			holder.replyContainer.setVisibility(View.VISIBLE);
			// Clearing first stops replies from a recycled row from piling up.
			holder.replyParent.removeAllViews(); // 移除所有的子View
			for(int i = 0; i < len; i++) {
				// getJSONObject throws when an entry is not an object, unlike the opt calls used
				// elsewhere.
				JSONObject reply = listR.getJSONObject(i);
				View v = inflater.inflate(R.layout.item_complaintandadvise_complaint_reply, null);
				JustifyTextView replyContentT = (JustifyTextView)v.findViewById(R.id.tv_reply_content);
				TextView replyTimeT = (TextView)v.findViewById(R.id.tv_reply_time);
				replyContentT.setText(reply.optString("back_info"));
				replyTimeT.setText(DateUtil.getFormatString("yyyy-MM-dd HH:mm:ss", DateUtil.getDate("yyyy-MM-dd HH:mm:ss", reply.optString("back_time"))));
				holder.replyParent.addView(v);
			}
		}
		
		// 处理车站回复
		if(result == 1 || result == 0) {
			holder.processLayout.setVisibility(View.GONE);
			if(zdProcessStatus == null || "".equals(zdProcessStatus.trim())) {
				holder.stationReplyLayout.setVisibility(View.GONE);
			} else {
				holder.stationReplyLayout.setVisibility(View.VISIBLE);
				holder.stationReplyLayout.setOnClickListener((android.view.View.OnClickListener)context);
				holder.stationReplyLayout.setTag(holder);
				holder.stationReplySumText.setText(String.format("(%s)", jsonData.optString("back_counts")));
			}
		} else {
			holder.stationReplyLayout.setVisibility(View.GONE);
			holder.processLayout.setVisibility(View.GONE);
		}
		// Stored last so click handlers can find the row currently bound to this holder.
		holder.position = position;
		return convertView;
	}

}
