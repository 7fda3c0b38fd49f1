/*
 * Receiver for three broadcasts: token delivery, registration result and device boot. A token is
 * saved under push_token only when the bundle's appkey, trimmed, matches the app's own key; a
 * registration code becomes a toast; on boot pushing is started with the main sliding panel
 * activity as target. The first two branches need a non-null bundle, the boot branch does not.
 */
package com.just.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.just.util.PreferenceHelper;
import com.just.kf.ui.MainSlidingPanelActivity;
import com.just.service.inter.JsutPushInterface;
import com.just.view.ToastView;

public class MyRecevicer extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action=intent.getAction();
		if (bundle != null
				&& "com.just.cn.RECEVETOKENACTION".equals(action)) {
			String appkeyMark = bundle
					.getString(JsutPushInterface.APPKEY_STR);
			if(appkeyMark!=null && appkeyMark.trim().equals(JsutPushInterface.appkey)){
				PreferenceHelper.putValue(context, "push_token", (Object) bundle.getString("appreceivetoken"));
			}
		}else if (bundle != null
				&&"com.just.cn.RECEVEDREGISTERACTION".equals(action)) {
			// getInt gives 0 when the key is absent, so a missing code shows the illegal-appkey
			// toast; codes outside -1 to 4 show nothing.
			int msgCode = bundle.getInt("appregistermsg");
			switch (msgCode) {
			case -1:
				ToastView.setToast(context,"应用未经过审核...");
				break;
			case 0:
				ToastView.setToast(context,"应用未登记、appkey非法...");
				break;
			case 1:
				ToastView.setToast(context,"注册成功...");
				break;
			case 2:
				ToastView.setToast(context,"appkey为空...");
				break;
			case 3:
				ToastView.setToast(context,"当前没有网络连接...");
				break;
			case 4:
				ToastView.setToast(context,"网络连接错误...");
				break;
			}
		}else if(Intent.ACTION_BOOT_COMPLETED.equals(action)){
			ToastView.setToast(context,"开机启动......");
			//如果有开机启动的需求，需要在xml文件中加入权限和在广播接收器里面填写
			JsutPushInterface.setNotififyType(context,2);
			JsutPushInterface.setDataPassType(context, 2);
			JsutPushInterface.startPush(context,MainSlidingPanelActivity.class);
		}
	}

}
