/*
 * Sends crash reports when the crash handler asks for an upload. It builds an a006_crash_add
 * request from the user number and crash text, sends it to the upload address, and attaches the
 * application's shared listener, which handles the reply.
 */
package com.just.kf.app;

import com.just.basicframework.util.CrashHandler;
import com.just.kf.net.RequestParams;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.ext.JSONObject;

final class CrashUploadCallback implements CrashHandler.CrashCallback{
	final KFApplication app;
	CrashUploadCallback(KFApplication app){
		this.app = app;
	}
	@Override
	public final void addOtherCrashInfo(LinkedHashMap infos) {
	}

	@Override
	public final void upload(File logFile, File logFile2, String content) {
		JSONObject param = RequestParams.buildCrashJson(app.getUserNumber(), content);
		ApiRequest request = new ApiRequest("a006_crash_add", 
				param, 
				null);
		request.setListener(app.crashUploadListener);
		request.useUploadUrl();
		request.markDone();
		if(logFile2 != null){
			// The second log file travels as the request's local object so CrashUploadListener can
			// find and delete it after success.
			request.setLocalObj(logFile2);
		}
		RequestManager.getInstance().submit(app.getApplicationContext(), request);
	}
}
