/*
 * Static implementation behind the push facade. Preference setters and getters store the delivery
 * mode, display mode and scale type under fixed keys. startPush reads the app key and server
 * host:port from the manifest metadata, stores them and the caller's hooks in PushConfig and
 * GlobalObject, and then starts PushMsgService. If the key is unusable, it broadcasts a
 * registration result instead. stopPush, isPushStop and clearAllNotifications manage the service
 * and the stored notifications.
 */
package com.just.service.imp;

import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.just.pushdb.CustomDbHelper;
import com.just.util.AppRegisterBroadcaster;
import com.just.util.PreferenceHelper;
import com.just.util.PushConfig;
import com.just.po.GlobalObject;
import com.just.service.PushMsgService;
import com.just.service.inter.IBackIntentImpl;
import com.just.service.inter.IPushMsgNotify;
import com.just.service.inter.JsutPushInterface;

public class JsutPushImpl {

	private static final String TAG = "PushMsgClient";

	/**
	 * 获取当前的消息接受方式
	 */
	public static int getDataPassType(Context c) {
		// Defaults to 1 when nothing is stored, the same default PushMsgBroadCast uses.
		int r = PreferenceHelper.getInt2(c, "passtype", 1);
		return r;
	}

	/**
	 * 设置当前的消息接受方式
	 */
	public static void setDataPassType(Context c, int type) {
		PreferenceHelper.putValue(c, "passtype", type);
	}

	/**
	 * 获取当前的消息展现方式
	 */
	public static int getNotififyType(Context c) {
		// Defaults to 2, which the receiver treats as a system notification.
		int r = PreferenceHelper.getInt2(c, "notifytype", 2);
		return r;
	}

	/**
	 * 设置当前的消息展现方式
	 */
	public static void setNotififyType(Context c, int type) {
		PreferenceHelper.putValue(c, "notifytype", type);
	}

	/**
	 * 设置系统缩放
	 */
	public static void setSystemBitmapScaleType(Context c, int type) {
		PreferenceHelper.putValue(c, "scaletype", type);
	}

	/**
	 * 开始消息推送服务
	 * 
	 * @param c
	 *            上下文对象
	 * @return true 代表注册成功，立即开启消息推送服务 false则相反
	 */
	public static boolean startPush(Context c, Class activityClass,
			IPushMsgNotify mnotify, int retryDelay, IBackIntentImpl mBackIntentImpl) {
		boolean result = true;
		String appkey = null;
		// "Server_Ip_Port" is split on ':', so "host:8080" sets host and 8080. Any exception is
		// swallowed, for example missing metadata, no colon or a non-numeric port. If My_Key was
		// read before the failure, startup continues with whatever PushConfig already held.
		try {
			ApplicationInfo appInfo = c.getPackageManager()
					.getApplicationInfo(c.getPackageName(),
							PackageManager.GET_META_DATA);
			appkey = appInfo.metaData.getString("My_Key");
			String ipadds = appInfo.metaData.getString("Server_Ip_Port");
			String[] adds = ipadds.split(":");
			PushConfig.serverHost = adds[0];
			PushConfig.serverPort = Integer.parseInt(adds[1]);
		} catch (Exception e) {
		}

		// The key must be non-null and exactly 32 characters; a key of any other length is also
		// reported as APPKEY_NULL.
		if (appkey != null && appkey.length() == 32) {

			// A retryDelay of 0 or less, or null hooks, keep earlier values, but the activity
			// class is always overwritten, even with null.
			if (retryDelay>0) PushConfig.retryDelay = retryDelay;
			if(mnotify!=null)GlobalObject.setMsgNotify(mnotify);
			//返回意图Impl
			if(mBackIntentImpl!=null)GlobalObject.setBackIntentImpl(mBackIntentImpl);
			//appkey
			JsutPushInterface.appkey = appkey;
			//activity
			GlobalObject.setBackActivityClass(activityClass);
			
			Intent i = new Intent(c, PushMsgService.class);
			c.startService(i);

		} else {
			AppRegisterBroadcaster.sendBroadcastWithExtra(c,
					JsutPushInterface.ACTION_RECEVED_REGISTER,
					JsutPushInterface.APPREGISTERMSG,
					JsutPushInterface.APPKEY_NULL);
			result = false;
		}
		return result;
	}

	/**
	 * 停止消息推送服务
	 * 
	 * @param c
	 *            上下文对象
	 */
	public static void stopPush(Context c) {
		Intent i = new Intent(c, PushMsgService.class);
		c.stopService(i);
	}

	/**
	 * Returns true unless a running service's class name equals PushMsgService's.
	 */
	public static boolean isPushStop(Context c) {
		boolean isstop = true;
		ActivityManager myManager = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> runningService = myManager
				.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < runningService.size(); i++) {
			if (PushMsgService.class.getName().equals(
					runningService.get(i).service.getClassName().toString())) {
				isstop = false;
				break;
			}

		}
		return isstop;
	}

	public static void clearAllNotifications(Context c){
		CustomDbHelper dh = new CustomDbHelper(c);
		dh.clearAll();
	}
	
}
