/*
 * Flattens the header fields and the body into one JSON object, which doPost sends as the POST
 * body.
 */
package com.just.wxcsgd.message;

import org.json.ext.JSONException;
import org.json.ext.JSONObject;

public class RequestMessage extends AbsRequstMessage
{

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		String returnStr = "";
		try {

			json.put(MessageTag.TAG_APPCODE, getHeader().getAppcode());
			json.put(MessageTag.TAG_FUNC, getHeader().getFunc());
			json.put(MessageTag.TAG_TIMESTAMP, getHeader().getTimestamp());
			json.put(MessageTag.TAG_CHECKCODE, getHeader().getCheckcode());
			json.put(MessageTag.TAG_VERSION, getHeader().getVersion());
			// With seqid 0 and no body, the output holds only the five header keys.
			if ( getHeader().getSeqid() > 0 )
				json.put(MessageTag.TAG_SEQID, getHeader().getSeqid());
			if (getBody() != null)
				json.put(MessageTag.TAG_PARALIST, getBody());

			returnStr = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return returnStr;
		}

		return returnStr;
	}

}
