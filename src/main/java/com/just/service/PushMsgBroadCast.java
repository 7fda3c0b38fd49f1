/*
 * Handles the push broadcast action and acts only when the extras' trimmed appkey equals the key
 * stored by startPush. It reads the serialized message bean and shows it as a dialog or a
 * notification, as the stored preferences choose.
 */
package com.just.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.just.util.NotifyHelper;
import com.just.util.PreferenceHelper;
import com.just.po.PushMsgContentBean;
import com.just.service.inter.JsutPushInterface;
import com.just.view.ToastView;

/**
 * 
 * 监听广播广播信息
 * 
 */
public class PushMsgBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.just.cn.PUSHMSG_BROADCAST")) {
			Bundle b = intent.getExtras();
			String appkey = b.getString(JsutPushInterface.APPKEY_STR);
			// JsutPushInterface.appkey is assigned by startPush, and any other key is ignored
			// silently.
			if (appkey != null && appkey.trim().equals(JsutPushInterface.appkey)) {
				PushMsgContentBean bean = (PushMsgContentBean) b
						.getSerializable("pushMsgBean");
				// A missing or unreadable bean produces an error toast and nothing else.
				if (bean == null) {
					ToastView.setToast(context, "内容格式不正确，解析数据出错...");
					return;
				}
				// Same keys and defaults as the JsutPushImpl getters: notifytype 1 shows a dialog,
				// 2 (the default) a notification, and any other value drops the message.
				int notifyType = PreferenceHelper.getInt2(context, "notifytype", 2);
				int passType = PreferenceHelper.getInt2(context, "passtype", 1);
				switch (notifyType) {
				case 1:
					NotifyHelper nh = new NotifyHelper();
					nh.showDialog(bean, context, passType);
					break;
				case 2:
					NotifyHelper nh2 = new NotifyHelper();
					NotifyHelper.showNotification(bean, context, passType);
					break;
				default:
					break;
				}
			}
		}
	}
}
