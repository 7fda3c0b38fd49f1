/*
 * Parses a reply in two steps: the header fields first, then the body object, but only when status
 * is 200. parseHeader stores the parsed JSONObject in tempJson, and parseBody reuses it instead of
 * parsing the text again.
 */
package com.just.wxcsgd.message;

import org.json.ext.JSONException;
import org.json.ext.JSONObject;

public class ResponseMessage extends AbsResponseMessage
{
	private JSONObject tempJson = null;
	private Object localObj = null; // 返回数据自定义 动态生成类
		
	
	private boolean parseBody(String message) 
	{
		try
		{
			// This is null only if parseBody runs without parseHeader having run before it.
			if (tempJson == null) 
			{
				tempJson = new JSONObject(message);
			}
			
			// item takes precedence over items. If neither is present, body keeps its previous
			// value and the call still reports success.
			if ( !tempJson.isNull(MessageTag.TAG_ITEM))
			{
				body = tempJson.optJSONObject(MessageTag.TAG_ITEM);
			}
			else if (!tempJson.isNull(MessageTag.TAG_ITEMS))
			{
				body = tempJson.optJSONObject(MessageTag.TAG_ITEMS);
			}
			return true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	private boolean parseHeader(String message) 
	{
		boolean state = false;
		try
		{
			tempJson = new JSONObject(message);
			header.setFunc(tempJson.optString(MessageTag.TAG_FUNC));
			header.setInfo(tempJson.optString(MessageTag.TAG_INFO));
			header.setStatus(tempJson.optString(MessageTag.TAG_STATUS));
			header.setModel(tempJson.optInt(MessageTag.TAG_MODEL));
			header.setDatatype(tempJson.optInt(MessageTag.TAG_DATATYPE));
			// A reply with status 500 parses fine yet returns false, so its body is never read.
			if (header.getStatus() != null)
			{
				if ( "200".equals(header.getStatus()))
					state =  true;
			}
			return state;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			return false;
		}		
	}
	
	public Object getLocalObj() {
		return localObj;
	}

	/**
	 * 先解析头部,状态为成功时再解析数据体
	 */
	@Override
	public boolean parse(String message)
	{
		// A null or empty reply fails before any JSON parsing, so the header keeps its earlier
		// values.
		if (message == null || "".equals(message) == true)
		{
			return false;
		}
		
		if ( parseHeader(message))
			return parseBody(message);
		else 
			return false;
		
	}
	
		
	public void setLocalObj(Object localObj) {
		this.localObj = localObj;
	}


}
