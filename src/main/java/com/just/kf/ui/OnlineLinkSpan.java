/*
 * Clickable span in OnLineService2Activity's chat text whose stored text decides the action. Text
 * with a URI scheme opens an ACTION_VIEW chooser. Otherwise the first character is a type digit
 * and the text from index 2 is the payload: type 0 opens a question page, type 1 sends an answer
 * query and echoes the question, type 2 parses position and typename markers, and type 3 switches
 * to the knowledge tab.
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

final class OnlineLinkSpan extends ClickableSpan {
	final OnLineService2Activity activity;
	private final String text;

	OnlineLinkSpan(OnLineService2Activity serviceActivity, String s) {
		activity = serviceActivity;
		text = s;
	}

	public final void onClick(View v) {
		Uri uri = Uri.parse(this.text);
		if (!TextUtils.isEmpty(uri.getScheme())) {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(this.text));
			activity.startActivity(Intent.createChooser(intent, ""));
		} else {
			// For example, "1:abc" gives type 1 and question "abc". The second character is
			// skipped, and a first character that is not a digit makes Integer.valueOf throw.
			int type = Integer.valueOf(this.text.substring(0, 1));
			if (type == 0) {
				String question = text.substring(2);
				activity.requestQuestionPage("", "", question, type, true);
			} else if (type == 1) {
				String question = this.text.substring(2);
				// The same uuid is set on the request and on the locally added message, which
				// links the reply to that chat row.
				String uuid = UUID.randomUUID().toString();
				JSONObject content = RequestParams.buildJson(new Object[] { "name", question });
				
				ApiRequest request = new ApiRequest("a006_online_answer_query", content, activity);  
				request.setLocalObj(uuid);
				request.markDone();
 
				RequestManager.getInstance().submit(activity, request);
				
				activity.addMessage(question + "?", 0, 0, uuid);
				activity.scrollToBottom();
			} else if (type == 2) {
				// For example, "2:5positiontypenameFoouuid…" gives position "5" and typename
				// "Foo". The 8 added to the index is the length of "typename".
				String position = this.text.substring(2, this.text
						.indexOf("position"));
				String typename = this.text.substring(8 + this.text
						.indexOf("typename"), this.text.indexOf("uuid"));
				
				activity.requestQuestionPage(position, "", typename,
						0, false);
			} else if (type == 3) {
				activity.switchTab(false);
				// knowLoaded makes the knowledge search load only on the first type-3 click. Later
				// clicks just switch tabs.
				if (!activity.knowLoaded) {
					activity.refreshKnowledgeSearch(true);
				}
				activity.knowLoaded = true;
				activity.scrollToBottom();
			}
		}
	}

	public final void updateDrawState(TextPaint textpaint) {
		super.updateDrawState(textpaint);
		// Keeps the link colour that the base class applies but removes the underline.
		textpaint.setUnderlineText(false);
	}
}
