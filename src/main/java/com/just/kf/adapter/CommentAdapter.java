/*
 * Supplies a list view with one row per product comment, read straight out of a JSON array kept by
 * reference. getView inflates the row layout only when no recycled view is passed in. It stores
 * the found text views in a holder set as the view's tag, and later calls reuse that holder before
 * filling in user number, time and content.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.CommentViewHolder;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 商品评论适配器
 *
 */
public final class CommentAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private JSONArray comments = null;

	public CommentAdapter(Context context, JSONArray commentList) {
		super();
		this.comments = commentList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return comments.length();
	}

	@Override
	public final Object getItem(int index) {
		return comments.optJSONObject(index);
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup container) {
		
		JSONObject comment = comments.optJSONObject(index);
		
		CommentViewHolder holder = null;
		if (convertView == null) {
			holder = new CommentViewHolder();
			
			convertView = inflater.inflate(R.layout.item_product_comment, null);
			holder.tvUserNumber = (TextView) convertView.findViewById(R.id.tv_usernumber);
			holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			
			// The tag carries the holder so a recycled row skips the findViewById lookups on every
			// later bind.
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		holder.tvUserNumber.setText(comment.optString("user_number"));
		// The stored time includes seconds; it is parsed with the full pattern and reformatted to
		// minute precision, so only the seconds are dropped from the displayed text.
		Date date = DateUtil.getDate("yyyy-MM-dd HH:mm:ss", comment.optString("create_time"));
		String time = DateUtil.getFormatString("yyyy-MM-dd HH:mm", date);
		holder.tvCreateTime.setText(time);
		holder.tvContent.setText(comment.optString("content"));
		
		return convertView;
	}
}
