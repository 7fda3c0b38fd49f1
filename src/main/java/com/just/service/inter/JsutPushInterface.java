/*
 * Public facade for the push client. It holds the broadcast actions, extra keys and registration
 * result codes, and the app key that the receiver checks. Its static methods delegate to
 * JsutPushImpl. The startPush overloads fill missing arguments with null and a retryDelay of 0,
 * which JsutPushImpl treats as keeping earlier settings, except for the activity class, which
 * becomes null. Every overload discards startPush's success result.
 */
package com.just.service.inter;

import android.content.Context;

import com.just.service.imp.JsutPushImpl;

public class JsutPushInterface {

	// 应用信息
	public static String appkey = "";

	public static final String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
	public static final String ACTION_RECEVED_REGISTER = "com.just.cn.RECEVEDREGISTERACTION";
	// 消息通知
	public static final String ACTION_RECEVED_TOKEN = "com.just.cn.RECEVETOKENACTION";
	// 消息
	public static String APPKEY_STR = "appkey";

	// 广播内容
	public static final String APPREGISTERMSG = "appregistermsg";
	public static final String APPRECEIVETOKEN = "appreceivetoken";
	public static final String RECEIVEBEAN = "receivebean";

	/**
	 * 应用验证返回结果
	 */
	public static final int APPKEY_ERROR = 4;
	public static final int APPKEY_NULL = 2;
	public static final int APPKEY_NONETWORK = 3;
	public static final int APPKEY_SUCCESS = 1;
	public static final int APPKEY_WRONGFUL = 0;
	public static final int APPKEY_UNAUDITED = -1;

	/**
	 * 获取当前的消息接受方式
	 */
	public static int getDataPassType(Context c) {
		return JsutPushImpl.getDataPassType(c);
	}

	/**
	 * 设置当前的消息接受方式
	 */
	public static void setDataPassType(Context c, int type) {
		JsutPushImpl.setDataPassType(c, type);
	}

	/**
	 * 获取当前的消息展现方式
	 */
	public static int getNotififyType(Context c) {
		return JsutPushImpl.getNotififyType(c);
	}

	/**
	 * 设置当前的消息展现方式
	 */
	public static void setNotififyType(Context c, int type) {
		JsutPushImpl.setNotififyType(c, type);
	}
	
	/**
	 * 设置系统缩放
	 */
	public static void setSystemBitmapScaleType(Context c,int type){
		JsutPushImpl.setSystemBitmapScaleType(c, type);
	}
	
	/**
	 * 开始消息推送服务
	 * 
	 * @param c
	 *            上下文对象
	 */
	public static void startPush(Context c) {
		// Starts with only the manifest key and server, and clears any activity class stored
		// earlier.
		JsutPushImpl.startPush(c, null, null,0,null);
	}

	/**
	 * 开始消息推送服务
	 * 
	 * @param c
	 *            上下文对象
	 */
	public static void startPush(Context c, IBackIntentImpl mIBackIntentImpl) {
		JsutPushImpl.startPush(c, null, null,0,mIBackIntentImpl);
	}

	/**
	 * 开始消息推送服务
	 * 
	 * @param c
	 *            上下文对象
	 */
	public static void startPush(Context c,
			Class activityClass) {
		JsutPushImpl.startPush(c, activityClass, null,0,null);
	}

	/**
	 * 开始消息推送服务
	 * 
	 * @param c
	 *            上下文对象
	 */
	public static void startPush(Context c,
			Class activityClass, IPushMsgNotify mpmn,int retryDelay) {
		JsutPushImpl.startPush(c, activityClass, mpmn,retryDelay,null);
	}
	
	/**
	 * 开始消息推送服务
	 * 
	 * @param c
	 *            上下文对象
	 */
	public static void startPush(Context c,
			Class activityClass, IPushMsgNotify mpmn,int retryDelay,IBackIntentImpl mIBackIntentImpl) {
		JsutPushImpl.startPush(c, activityClass, mpmn,retryDelay,mIBackIntentImpl);
	}

	/**
	 * 停止消息推送服务
	 * 
	 * @param c
	 *            上下文对象
	 */
	public static void stopPush(Context c) {
		JsutPushImpl.stopPush(c);
	}

	/**
	 * Reports whether PushMsgService is absent from the running services.
	 */
	public static boolean isPushStop(Context c) {
		return JsutPushImpl.isPushStop(c);
	}
	
	public static void clearAllNotifications(Context c){
		 JsutPushImpl.clearAllNotifications(c);
	}
}
