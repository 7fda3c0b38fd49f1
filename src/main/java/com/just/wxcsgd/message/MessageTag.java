/*
 * JSON key names for both directions. RequestMessage writes appcode, func, timestamp, checkcode,
 * version, seqid and paralist. ResponseMessage reads func, info, status, model and datatype, and
 * looks for the body under item or items.
 */
package com.just.wxcsgd.message;

public class MessageTag {

	public final static String TAG_APPCODE = "appcode";
	public final static String TAG_FUNC = "func";
	public final static String TAG_TIMESTAMP = "timestamp";
	public final static String TAG_CHECKCODE = "checkcode";
	public final static String TAG_AUTHENTIC = "authentic";
	public final static String TAG_VERSION = "version";
	public final static String TAG_PARALIST = "paralist";

	public final static String TAG_MODEL = "model";
	public final static String TAG_ITEMS = "items";
	public final static String TAG_ITEM = "item";
	public final static String TAG_LIST = "list";

	public final static String TAG_DATATYPE = "datatype";
	public final static String TAG_STATUS = "status";
	public final static String TAG_INFO = "info";
	public final static String TAG_PAGECOUNT = "pagecount";
	public final static String TAG_PAGESIZE = "pagesize";
	public final static String TAG_PAGENO = "pageno";
	public final static String TAG_SEQID = "seqid";

}
