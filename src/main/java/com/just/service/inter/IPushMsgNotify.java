/*
 * Callback the caller supplies to receive each push message and its context.
 */
package com.just.service.inter;

import android.content.Context;

import com.just.po.PushMsgContentBean;

public interface IPushMsgNotify {
	void notifyPushMsg(Context context,PushMsgContentBean content);
}
