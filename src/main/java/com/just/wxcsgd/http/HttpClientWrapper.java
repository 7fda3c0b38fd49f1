/*
 * Sends one request message as a JSON POST and fills a response message from the reply. doPost
 * needs setHttpHeader called first. It copies that header into the POST headers, posts the
 * request's toString text, and hands the UTF-8 reply to the response's parse. It returns a status
 * code string, and most failures also write a code and message into the response header.
 */
package com.just.wxcsgd.http;

import com.just.wxcsgd.common.BaseObject;
import com.just.wxcsgd.common.StatusCode;
import com.just.wxcsgd.message.AbsRequstMessage;
import com.just.wxcsgd.message.AbsResponseMessage;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpClientWrapper extends BaseObject{

	private HttpHeader httpHeader = null;

	public String doPost( AbsRequstMessage reqMessage,
			AbsResponseMessage respMessage)
	{		
		// With no header there is no URL, so the call stops with the format-invalid code and
		// leaves respMessage untouched.
		if ( httpHeader == null )
		{
			return StatusCode.C303_FORMAT_INVALID;
		}

		// Connect timeout is 10000 ms and read timeout 30000 ms, and a fresh client is built on
		// each call.
		final HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,10000 );
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);

		HttpClient hc = new DefaultHttpClient(httpParameters); 
		HttpPost post = new HttpPost(httpHeader.getUrl());
		
		post.addHeader(HttpHeaderTag.TAG_ContentType, httpHeader.getContentType());
		post.addHeader(HttpHeaderTag.TAG_Auth, httpHeader.getAuthorization());
		post.addHeader(HttpHeaderTag.TAG_IMEI, httpHeader.getImei());
		post.addHeader(HttpHeaderTag.TAG_SIZE, httpHeader.getSize());
		post.addHeader(HttpHeaderTag.TAG_UserAgent, httpHeader.getUseragent());
		post.addHeader(HttpHeaderTag.TAG_DeviceToken,
				httpHeader.getDeviceToken());

		try
		{
			String requestJSON = reqMessage.toString();
			
			// RequestMessage.toString returns an empty string when JSON building fails, and that
			// case ends here as a format error.
			if( null==requestJSON || requestJSON.length() == 0)
			{
				respMessage.getHeader().setStatus(StatusCode.C303_FORMAT_INVALID);
				respMessage.getHeader().setInfo("\u8bf7\u6c42\u683c\u5f0f\u975e\u6cd5");
				return StatusCode.C303_FORMAT_INVALID;
			}
			
			StringEntity se = new StringEntity(requestJSON, "UTF-8");
			post.setEntity(se);
			// The standard Content-Type header comes from the entity, because the custom header
			// added above is named ContentType without a hyphen.
			se.setContentType(httpHeader.getContentType());
			HttpResponse resp = hc.execute(post);
			String recData = EntityUtils.toString(resp.getEntity(), "UTF-8");
			
			if (respMessage.parse(recData))
			{
				return StatusCode.SUCC;
			} 
			else
			{
				// A failed parse leaves the server's status in the header, so a reply with status
				// 401 makes doPost return 401.
				String stats = respMessage.getHeader().getStatus();
				if (stats != null)
					return stats;
				else 
				{
					respMessage.getHeader().setStatus(
							StatusCode.C303_FORMAT_INVALID);
					respMessage.getHeader().setInfo("\u53d1\u751f\u672a\u77e5\u9519\u8bef");
					return StatusCode.C700_UNKNOW_ERROR;
				}
			}			
		}
		catch( Exception e )
		{	
			e.printStackTrace();
			respMessage.getHeader().setStatus(StatusCode.C500_SYSTEM_ERR);
			respMessage.getHeader().setInfo("\u7f51\u7edc\u670d\u52a1\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5...");
			return StatusCode.C500_SYSTEM_ERR;
		}
		finally
		{
			// Runs whether the call returned or threw, releasing the request.
			post.abort();
		}
	}


	public HttpHeader getHttpHeader() {
		return httpHeader;
	}


	public void setHttpHeader(HttpHeader httpHeader) {
		this.httpHeader = httpHeader;
	}
}
