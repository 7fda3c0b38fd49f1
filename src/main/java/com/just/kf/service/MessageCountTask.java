/*
 * Sends the last stored news id to the server, stores the returned news id and new-message count
 * in preferences, and broadcasts the count when it is above zero.
 */
package com.just.kf.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.just.kf.net.RequestParams;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.AppPrefs;
import com.just.wxcsgd.http.HttpClientWrapper;
import com.just.wxcsgd.message.RequestMessage;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONObject;

/**
 * 查询新消息数量
 * 
 */
public final class MessageCountTask implements Runnable {
    private Context context;

    public MessageCountTask(Context context) {
	this.context = context;
    }

    @Override
    public final void run() {

	String seqId = AppPrefs.getNewsLastId(context);

	RequestMessage request = new RequestMessage();

	ApiRequest api = new ApiRequest("a006_message_count");
	request.setBody(RequestParams.buildJson("seqid", seqId));

	HttpClientWrapper res = RequestManager.buildHttpClient(request, api);

	ResponseMessage response = new ResponseMessage();
	response.getHeader().setFunc(api.getCmd());
	String result = res.doPost(request, response);

	// Only the HTTP result is checked here, not the header datatype as in DataSyncTask.
	if ("200".equals(result)) {
	    // 执行成功,返回数据
	    JSONObject jsonObject = response.getBody();
	    
	    // 保存最大消息编号
	    AppPrefs.editNewsLastIdTemp(context, jsonObject.optString("news_id", "0")).commit();

	    // 读取新消息数量
	    int newsCount = jsonObject.optInt("news_count", 0);
	    // A missing news_count is stored as 0; the count is saved even when it is 0, but only a
	    // positive count is broadcast.
	    AppPrefs.setNewsCount(context, newsCount);
	    
	    // 发送未读消息数量变化广播
	    if(newsCount > 0) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Receivers get the count as a string under "tips", with the action set below.
		bundle.putString("tips", String.valueOf(newsCount));
		intent.putExtras(bundle);
		intent.setAction("com.just.kf.recevier.action.message.count");
		context.sendBroadcast(intent);
	    }
	}

    }

}
