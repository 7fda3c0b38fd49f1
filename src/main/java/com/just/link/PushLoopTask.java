/*
 * Keeps one lazily created instance per process. When run, it loads the saved token into
 * PushConfig, registers the push broadcast receiver and starts a PushConnection loop. release
 * unregisters the receiver, stops the client and drops the instance, so the next getInstance
 * builds a fresh one.
 */
package com.just.link;

import android.content.Context;

import com.just.util.AppRegisterBroadcaster;
import com.just.util.PreferenceHelper;
import com.just.util.PushConfig;
import com.just.util.PushConnection;

/**
 * PushLoopTask类
 * 实现Runnable接口，用于循环执行推送连接任务
 * 使用单例模式确保只有一个推送任务实例
 */
public final class PushLoopTask implements Runnable {

    private static PushLoopTask instance;
    private PushConnection client;
    private Context context;

    /**
     * 私有构造函数，防止外部实例化
     * @param context Android上下文对象
     */
    private PushLoopTask(Context context) {
        this.context = context;
    }

    /**
     * 获取PushLoopTask的单例实例
     * @param context Android上下文对象
     * @return PushLoopTask实例
     */
    public static PushLoopTask getInstance(Context context) {
        if (instance == null) {
            // Only the context from the first call is kept; contexts passed later are ignored
            // until release clears the instance.
            instance = new PushLoopTask(context);
        }
        return instance;
    }

    /**
     * 释放资源
     * 注销广播接收器，停止客户端连接，并重置实例
     */
    public final void release() {
        AppRegisterBroadcaster.unregister(context);
        // client is assigned only in run, so release must be called after run.
        client.stop();
        instance = null;
    }

    /**
     * 执行推送循环任务
     * 从SharedPreferences获取配置，注册广播接收器，启动客户端连接
     */
    @Override
    public final void run() {
        // 从SharedPreferences获取配置信息
        String token = PreferenceHelper.getString2(context, "token", "");
        // token信息
        String logMsg = "获取文件参数token:" + token;
        
        // 设置配置参数
        if (token != null && !token.equals(""))
            PushConfig.token = token;
        
        // 注册广播接收器
        AppRegisterBroadcaster.register(context);
        // 创建并启动推送客户端连接
        client = new PushConnection(context);
        client.loop();
    }

}
