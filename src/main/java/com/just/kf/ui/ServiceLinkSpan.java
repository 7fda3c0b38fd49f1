/*
 * Clickable span in OnLineServiceActivity's chat text. Text with a URI scheme opens an ACTION_VIEW
 * chooser. Otherwise the first character is a type digit and the text from index 2 is the payload.
 * Type 0 queries the question directly. Type 1 sends an answer query and echoes the question. Any
 * other digit does nothing.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.UUID;

import org.json.ext.JSONObject;

import com.just.kf.net.RequestParams;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;

final class ServiceLinkSpan extends ClickableSpan {
	final OnLineServiceActivity activity;
	private final String text;

	ServiceLinkSpan(OnLineServiceActivity onlineserviceactivity, String s) {
		activity = onlineserviceactivity;
		text = s;
	}

	public final void onClick(View v) {
		Uri uri = Uri.parse(text);
		if (!TextUtils.isEmpty(uri.getScheme())) {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(text));
			activity.startActivity(Intent.createChooser(intent, ""));
		} else {
			// For example, "0:abc" gives type 0 with question "abc". A first character that is not
			// a digit makes Integer.valueOf throw.
			int type = Integer.valueOf(text.substring(0, 1));
			if (type == 0) {
				String question = text.substring(2);
				activity.queryQuestion(question, type);
			} else if (type == 1) {
				String question = text.substring(2);
				// The uuid is given to both the request and the echoed chat message, linking the
				// reply to that row.
				String uuid = UUID.randomUUID().toString();
				
				JSONObject content = RequestParams.buildJson(new Object[] { "name", question });
				ApiRequest request = new ApiRequest("a006_online_answer_query", content, activity);  
				request.setLocalObj(uuid);
				request.markDone();
 
				RequestManager.getInstance().submit(activity, request);
				activity.addChatMessage(question + "?", 0, 0, uuid);
			}
		}
	}

	public final void updateDrawState(TextPaint textpaint) {
		super.updateDrawState(textpaint);
		textpaint.setUnderlineText(false);
	}
}
