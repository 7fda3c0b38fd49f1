/*
 * Keeps one static PushMsgBroadCast registered for the push broadcast action and unregisters it on
 * request. It also sends broadcasts that carry one typed extra plus the application key. register
 * and unregister share the static receiver, so unregister acts only on the receiver set by the
 * latest register.
 */
package com.just.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.just.service.PushMsgBroadCast;
import com.just.service.inter.JsutPushInterface;

/**
 * 应用注册广播工具类
 * 用于注册、注销广播接收器，以及发送带应用密钥的广播消息
 */
public final class AppRegisterBroadcaster {
    /** 广播接收器实例 */
    private static PushMsgBroadCast receiver;

    /**
     * 注册广播接收器
     * @param context Android上下文对象
     */
    public static void register(Context context) {
        // 创建广播接收器实例
        receiver = new PushMsgBroadCast();
        // 创建广播过滤器
        IntentFilter filter = new IntentFilter("com.just.cn.PUSHMSG_BROADCAST");
        // 注册广播接收器
        context.registerReceiver(receiver, filter);
    }

    /**
     * 发送带额外数据和应用密钥的广播
     * @param context Android上下文对象
     * @param action 广播动作字符串
     * @param key 额外数据的键
     * @param value 额外数据的值，支持Integer和String类型
     */
    public static void sendBroadcastWithExtra(Context context, String action,
                                              String key, Object value) {
        // 创建Bundle用于存储广播数据
        Bundle extras = new Bundle();
        // 根据值类型添加到Bundle中
        if (value instanceof Integer) {
            // Integer values are stored as int and String values as string. Any other type, null
            // included, adds no extra under key, but the app key below is still attached.
            extras.putInt(key, (Integer) value);
        } else {
            if (value instanceof String) {
                extras.putString(key, String.valueOf(value));
            }
        }
        // 添加应用密钥
        extras.putString(JsutPushInterface.APPKEY_STR, JsutPushInterface.appkey);
        // 创建意图并设置动作
        Intent intent = new Intent(action);
        // 将Bundle添加到意图中
        intent.putExtras(extras);
        // 发送广播
        context.sendBroadcast(intent);
    }

    /**
     * 注销广播接收器
     * @param context Android上下文对象
     */
    public static void unregister(Context context) {
        // 如果接收器不为null，则注销
        if (receiver != null) {
            // Clearing the field afterwards makes a second unregister call do nothing instead of
            // removing an already-removed receiver.
            context.unregisterReceiver(receiver);
            // 将接收器设为null，避免重复注销
            receiver = null;
        }
    }
}
