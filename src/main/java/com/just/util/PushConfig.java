package com.just.util;

/**
 * Socket 连接配置参数类
 */
public final class PushConfig {
	// 平台类型
	public static String platform = "android";
	// 终端唯一标识
	public static String token = "";
	// 服务器IP
	public static String serverHost = "172.16.2.244";
	// 服务器端口
	public static int serverPort = 8786;
	// 注册命令常量
	public static int CMD_REGISTER = 1;
	// 确认包常量
	public static int CMD_ACK = 2;
	// 推送消息常量
	public static int CMD_PUSH_MSG = 16;
	// 版本号
	public static short version = 1;
	// 数据包计数
	public static int counter = 0;
	// 心跳间隔时间
	public static int heartbeatInterval = 60;
	// 连接服务器超时时间
	public static int connectTimeout = 10000;
	// 连接服务器失败后，重试时间
	public static int retryDelay = 30;

	// 更新计数：1 自增，-1 自减，0 清零
	public static synchronized void updateCounter(int num) {
		// Any value other than 1, -1 or 0 leaves the counter unchanged.
		if (num == 1) {
			// 自增长1
			counter++;
		}
		if (num == -1) {
			// 自减长1
			counter--;
		}
		// The loop resets the counter to 0 before each connection attempt, and every ACK received
		// decrements it.
		if (num == 0) {
			counter = 0;
		}
	}
}
