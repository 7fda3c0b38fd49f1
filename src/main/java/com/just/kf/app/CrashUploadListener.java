/*
 * Handles the server's reply to a crash upload. Only a 200 status for the a006_crash_add function
 * deletes the crash file carried on the request; any other reply keeps the file.
 */
package com.just.kf.app;

import com.just.basicframework.util.CrashHandler;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.ResponseListener;
import com.just.wxcsgd.message.ResponseHeader;
import com.just.wxcsgd.message.ResponseMessage;

import java.io.File;

final class CrashUploadListener implements ResponseListener{
	final KFApplication app;
	CrashUploadListener(KFApplication app){
		this.app = app;
	}
	
	@Override
	public final void onResult(ApiRequest request, ResponseMessage message) {
		ResponseHeader responseHeader = message.getHeader();

		String result = "result=" + responseHeader.getInfo();
		String status = responseHeader.getStatus();
		if ("200".equals(status)) {
			String func = responseHeader.getFunc();
			if ("a006_crash_add".equals(func)) {
				// The cast holds because CrashUploadCallback only stores a File as the local
				// object.
				File file = (File) request.getLocalObj();
				CrashHandler.getInstance().delCrashFile(file);
			} 
		}
	}
}
