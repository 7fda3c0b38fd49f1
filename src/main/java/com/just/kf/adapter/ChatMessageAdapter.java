/*
 * Binds a list of ChatMessage objects to chat bubbles: received messages use the left layout, and
 * others use the right layout, which adds a send-state spinner, a failure icon and an avatar.
 * getItemViewType and getViewTypeCount let ListView recycle rows per side, and getView relies on
 * that when it reuses a ChatViewHolder from a recycled view's tag. Message text is rendered as
 * HTML through AndroidUtil, with the context acting as the link-span factory.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.just.basicframework.event.URLSpanFactoryI;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.holder.ChatViewHolder;
import com.just.kf.util.BitmapLoader;
import com.just.wxcspadticket.config.AppConfig;
import com.just.wxcspadticket.po.ChatMessage;

import java.io.File;
import java.util.List;

/**
 * 聊天
 *         
 */
public final class ChatMessageAdapter extends BaseAdapter {

	/**
	 * The context must implement URLSpanFactoryI, because getView casts it on every call.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Elements are cast to ChatMessage in getItemViewType and getView, so any other element type
	 * throws ClassCastException.
	 */
	private List items;

	public ChatMessageAdapter(Context context,List items){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	/**
	 * The message type is returned unchanged. ListView only passes a recycled view of the same
	 * type, so a left bubble is never reused for a right message. Types must be 0 or 1 to stay
	 * within getViewTypeCount.
	 */
	@Override
	public final int getItemViewType(int position) {
		
		ChatMessage chatMessage = (ChatMessage) items.get(position);
		int type = chatMessage.getType();
		return type;
	}
	
	@Override
	public final int getViewTypeCount() {
		
		return 2;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		ChatMessage chatMessage = (ChatMessage) items.get(position);
		boolean isLeft = false;
		// type 1 is a received message, shown on the left
		if(chatMessage.getType() == 1){
			isLeft = true;
		}else{
			isLeft = false;
		}
		
		ChatViewHolder viewHolder; 
		// The progress bar and status icon are looked up only in the right layout, so they stay
		// null in left holders; the later !isLeft guard keeps them from being touched.
		if(convertView == null) {
			viewHolder = new ChatViewHolder();
			if(isLeft) {
	    	   convertView = inflater.inflate(R.layout.item_online_service_msg_text_left, null);
			}else{
			   convertView = inflater.inflate(R.layout.item_online_service_msg_text_right, null);
			   viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_indicator);
			   viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_msg_state_failed);
			}
			
			viewHolder.textTitle = (TextView) convertView
					.findViewById(R.id.tv_createtime);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.textSubtitle = (TextView) convertView
					.findViewById(R.id.tv_content);
			
			viewHolder.checked = isLeft;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChatViewHolder) convertView.getTag();
		}

		viewHolder.textTitle.setText(chatMessage.getCreateTime());

		// 最后文本赋值
		String content = chatMessage.getContent();
		// Content containing "typename" goes through setHtmlString2. All other content, including
		// null or empty, goes through setHtmlString.
		if (!TextUtils.isEmpty(content) && content.contains("typename")) {
            AndroidUtil.setHtmlString2(viewHolder.textSubtitle, content, (URLSpanFactoryI) context);
		} else {
            AndroidUtil.setHtmlString(viewHolder.textSubtitle, content, (URLSpanFactoryI) context);
		}
		
		// 设置是否可见
		if (!isLeft) {
			// state: 0 sending, 1 sent, 2 failed
			if (chatMessage.getState() == 0) {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.statusIcon.setVisibility(View.GONE);
			} else if (chatMessage.getState() == 1) {
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.statusIcon.setVisibility(View.GONE);
			} else if (chatMessage.getState() == 2) {
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.statusIcon.setVisibility(View.VISIBLE);
			}

		
			// 小机器人头像
			viewHolder.icon.setBackgroundResource(R.drawable.robot);
			// The robot drawable set above stays as the default avatar. It is replaced only when
			// the file at headImagePath exists, decodes, and is no taller than 50dp as converted
			// by dip2px. The replacement bitmap gets rounded corners of radius 8.
			File file = new File(AppConfig.headImagePath);
			Uri uri = Uri.fromFile(file);
			if (file.isFile()&&file.exists()) {
				 Bitmap bitmap = BitmapLoader.loadBitmap(context, uri); 
		         if(bitmap != null && bitmap.getHeight() <= AndroidUtil.dip2px(50.0F)){
		        	 BitmapDrawable drawable = new BitmapDrawable(context.getResources(), AndroidUtil.getRoundedCornerBitmap(bitmap, 8));
		        	 viewHolder.icon.setBackgroundDrawable(drawable);
		         } 
			}
		} 

		return convertView;
	}

}
