/*
 * Base list adapter that wraps each inflated row layout in a SlideView. Subclasses supply the
 * layout resource and build a holder from the wrapper. getView handles creating the row, wiring
 * its listener and resetting each row to its unslid state.
 */
package com.just.basicframework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.just.basicframework.holder.SlideViewHolder;
import com.just.basicframework.widget.listview.OnSlideListener;
import com.just.basicframework.widget.listview.SlideView;

public abstract class BaseSlideAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "BaseSlideAdapter";
	protected Context context;
	protected LayoutInflater mInflater;

	public BaseSlideAdapter(Context context) {
		//设置上下文
		this.context = context;
		//获取布局填充器
		mInflater = LayoutInflater.from(context);
	}
	
	/** 获取listview条目布局资源 */
	protected abstract int getItemLayoutRes();
	
	/** 获取ViewHolder */
	protected abstract SlideViewHolder getSlideViewHolder(SlideView slideView);
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SlideView slideView = (SlideView) convertView;
		SlideViewHolder holder;
		// Only a fresh row is inflated and wrapped. The parent must implement OnSlideListener, or
		// the cast below throws ClassCastException.
		if (slideView == null) {
			int itemLayoutRes = getItemLayoutRes();
			View itemView = mInflater.inflate(itemLayoutRes, parent, false);
			slideView = new SlideView(context);
			slideView.setContentView(itemView);//设置内容界面
			// Runs after setContentView, so the content is already attached when the subclass
			// builds its holder.
			holder = getSlideViewHolder(slideView);
			//设置SlideView状态转变监听器
			slideView.setOnSlideListener((OnSlideListener) parent);
			// store holder with view
			slideView.setTag(holder);
		} else {
			//如果不是空，获取其他的viewholder（holder存储的是所有的View）
			slideView.getTag();
		}
		
		//让每条slideView恢复到初始状态
		slideView.shrink();
		
		return slideView;
	}

}
