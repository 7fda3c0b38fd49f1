/*
 * Sends a heartbeat packet to the push server every PushConfig.heartbeatInterval seconds through
 * the supplied PushConnection, and counts each send in the shared static PushConfig.counter. Once
 * that counter has reached 3, the loop stops and the connection is closed. stopRunning clears the
 * flag and interrupts the sleep, so a stopped thread exits without closing the connection.
 */
package com.just.link;

import com.just.util.ByteArrayWriter;
import com.just.util.PushConfig;
import com.just.util.PushConnection;
import com.just.util.RegisterPacketBuilder;
import com.just.po.HeadBean;

/**
 * HeartbeatThread 心跳维护线程类
 * 用于定期发送心跳包以维持与推送服务器的连接
 * 通过发送CMD_ACK命令包来保持连接活跃状态
 */
public final class HeartbeatThread extends Thread {
    private PushConnection callback;
    private boolean running = true;
    
    /**
     * 构造函数
     * @param callback PushConnection回调接口，用于发送心跳包和通知连接关闭
     */
    public HeartbeatThread(PushConnection callback) {
        this.callback = callback;
    }

    /**
     * 停止线程运行
     * 设置运行标志为false，并中断心跳线程
     */
    public final void stopRunning() {
        running = false;
        // Interrupting wakes the thread from Thread.sleep. The resulting InterruptedException is
        // caught in run, where the already-cleared flag skips closeSocket.
        interrupt();
    }

    /**
     * 重写Thread的run方法，实现心跳维护逻辑
     * 按配置的心跳间隔循环发送心跳包，最多发送3次无响应包后关闭连接
     */
    @Override
    public final void run() {
        super.run();
        try {
            while (running) {
                // The interval is in seconds, hence the factor 1000; a value of 30 sleeps 30000
                // ms. The first packet is therefore sent only after one full interval.
                Thread.sleep(PushConfig.heartbeatInterval * 1000);
                // 发送心跳包，最多发送3次无响应包停止
                if (PushConfig.counter < 3) {
                    // 创建心跳包头部
                    RegisterPacketBuilder registerPacketBuilder = new RegisterPacketBuilder();
                    String str = PushConfig.token;
                    // The token is copied into a fixed 32-byte block from offset 0, and unused
                    // bytes stay 0. A token longer than 32 bytes makes copyBytes throw, which ends
                    // in the catch block below.
                    byte[] byteData = new byte[32];
                    byte[] tokenBytes = str.getBytes();
                    ByteArrayWriter.copyBytes(byteData, 0, tokenBytes);
                    HeadBean headBean = new HeadBean();
                    headBean.setCmdcode(PushConfig.CMD_ACK);
                    headBean.setReserve(0);
                    headBean.setMsgtype(0);
                    byte[] sendBytes = new HeadBean().getSendData(headBean, byteData);
                    String dataStr = new String(sendBytes);// 即为需要发送的数据
                    
                    // 链路维护信息
                    String logMsg = "链路维护:" + dataStr;
                    
                    // 发送心跳包
                    callback.sendMessage(dataStr);
                    // 增加计数器
                    PushConfig.updateCounter(1);
                } else {
                    // 停止循环并关闭连接
                    running = false;
                    callback.closeSocket();
                }
            }
        } catch (Exception e) {
            String errorMsg = "链路维护发送错误：" + e.getMessage();
            System.out.println("linkDataTherad error:" + e.getMessage());
            // 已停止的心跳线程不关闭新的连接
            if (running) {
                callback.closeSocket();
            }
        }
    }
}
