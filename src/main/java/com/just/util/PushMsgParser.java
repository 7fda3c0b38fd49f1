/*
 * Decodes a push body with the platform default charset and reads it as JSON: msgtype (default 0),
 * custom (default null) and aps. The string value of aps is parsed again as JSON for alert, badge
 * and sound.
 */
package com.just.util;

import com.just.po.ApsBean;
import com.just.po.PushMsgContentBean;

import org.json.JSONObject;

/**
 * 推送消息解析类
 */
public final class PushMsgParser {
    /**
     * 解析收到的推送消息 构建PushMsgContentBean，解析失败时返回null
     */
	public static PushMsgContentBean parse(byte[] sourceBytes) {

		PushMsgContentBean pushMsgContentBean = null;
		try {
			String msgJson = "";
			msgJson = new String(sourceBytes);
			String logMsg = "msgJson:" + msgJson;
			pushMsgContentBean = new PushMsgContentBean();
			ApsBean apsBean = new ApsBean();
			JSONObject json = new JSONObject(msgJson);
			pushMsgContentBean.setMsgtype(json.optInt("msgtype", 0));
			pushMsgContentBean.setCustom(json.optString("custom", null));
			String aps = json.optString("aps");
			// If aps is missing, optString yields an empty string, the constructor throws, and
			// parse returns null as on any other failure.
			JSONObject badge = new JSONObject(aps);
			apsBean.setAlert(badge.optString("alert"));
			apsBean.setBadge(badge.optString("badge"));
			apsBean.setSound(badge.optString("sound"));
			pushMsgContentBean.setAps(apsBean);
		} catch (Exception e) {
			String errorMsg = "解析接收到的推送消息异常：" + e.getMessage();
			pushMsgContentBean = null;
		}

		return pushMsgContentBean;
	}

}
