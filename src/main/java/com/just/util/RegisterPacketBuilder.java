/*
 * Builds the register frame. Token, app key and platform bytes go into fixed slots of a
 * zero-filled body, and HeadBean.getSendData joins that body with a header carrying the register
 * command, message type 0 and reserve 0.
 */
package com.just.util;

import com.just.po.HeadBean;

/**
 * 注册数据包 构建类
 */
public final class RegisterPacketBuilder {

	// 构建注册数据包
	public static byte[] buildRegisterPacket(String token, String appKey,
			String platform) {
		// 定义数据缓冲区 token长度32 应用key长度32 平台类型从64开始 字节数组缓冲区的总长度为74
		byte[] registerContent = new byte[32 + 32 + 1 + 1 + 1 + 7];
		int regIndex = 0;

		// 写入token
		ByteArrayWriter.copyBytes(registerContent, regIndex, token.getBytes());
		// 写入appkey
		regIndex += 32;
		ByteArrayWriter.copyBytes(registerContent, regIndex, appKey.getBytes());
		// 写入平台类型
		regIndex += 32;
		ByteArrayWriter.copyBytes(registerContent, regIndex, platform.getBytes());


		HeadBean headBeanNew = new HeadBean();
		headBeanNew.setCmdcode(PushConfig.CMD_REGISTER);
		headBeanNew.setReserve(0);
		headBeanNew.setMsgtype(0);
		HeadBean headBeanOld = new HeadBean();

		// 包头字节流组装
		return headBeanOld.getSendData(headBeanNew, registerContent);

	}

}
