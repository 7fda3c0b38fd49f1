/*
 * Process-wide static holder for three callbacks: a push notify handler, an activity class to
 * return to, and a go-back implementation. Each setter overwrites the previous value, and a getter
 * returns null until its setter has run.
 */
package com.just.po;

import com.just.service.inter.IBackIntentImpl;
import com.just.service.inter.IPushMsgNotify;

public class GlobalObject {

	private static IPushMsgNotify msgNotify;
	/**
	 * Checked before backIntentImpl when the message screen handles Back, so when both are set
	 * this class wins.
	 */
	private static Class BackActivityClass;
	private static IBackIntentImpl backIntentImpl;

	public GlobalObject() {
	}
	
	public static Class getBackActivityClass() {
		return BackActivityClass;
	}

	public static IBackIntentImpl getBackIntentImpl() {
		return backIntentImpl;
	}

	public static IPushMsgNotify getMsgNotify() {
		return msgNotify;
	}

	public static void setBackActivityClass(Class backActivityClass) {
		BackActivityClass = backActivityClass;
	}

	public static void setBackIntentImpl(IBackIntentImpl backIntentImpl) {
		GlobalObject.backIntentImpl = backIntentImpl;
	}

	public static void setMsgNotify(IPushMsgNotify msgNotify) {
		GlobalObject.msgNotify = msgNotify;
	}

}
