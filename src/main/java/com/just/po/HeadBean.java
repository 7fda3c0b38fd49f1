/*
 * Builds an outgoing packet by prefixing a body with an 8-byte header: getSendData stores the
 * total length on the given head, headFill packs the head's fields into bytes, and header and body
 * are copied into one array. Fields are written big-endian: totallen in bytes 0 to 3, cmdcode in 4
 * and 5, then msgtype and reserve one byte each.
 */
package com.just.po;

import com.just.util.ByteArrayWriter;

public class HeadBean {
	protected int totallen;
	protected int cmdcode;
	protected int msgtype;
	protected int reserve;

	public static int HEADLEN = 8;

	public int getCmdcode() {
		return cmdcode;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public int getReserve() {
		return reserve;
	}

	public byte[] getSendData(HeadBean head,byte[] body) {
		byte[] headByte=new byte[8];
		// The length counts the header too, so a 12-byte body gives 20, written as bytes 00 00 00
		// 14.
		int totallen=HEADLEN+body.length;
		head.setTotallen(totallen);
		headFill(headByte, head);
		
		byte[] result =new byte[totallen]; 
		ByteArrayWriter.copyBytes(result, 0, headByte);
		ByteArrayWriter.copyBytes(result, HEADLEN, body);
		return result;
	}

	public int getTotallen() {
		return totallen;
	}

	// head 填充
	public void headFill(byte[] head, HeadBean body) {
		int totallen = body.getTotallen();
		ByteArrayWriter.writeByte(head, 3, 0xff & totallen);
		ByteArrayWriter.writeByte(head, 2, (0xff00 & totallen) >> 8);
		ByteArrayWriter.writeByte(head, 1, (0xff0000 & totallen) >> 16);
		ByteArrayWriter.writeByte(head, 0, (0xff000000 & totallen) >> 24);

		int cmdcode = body.getCmdcode();
		// Only the low 16 bits of cmdcode are kept.
		ByteArrayWriter.writeByte(head, 5, 0xff & cmdcode);
		ByteArrayWriter.writeByte(head, 4, (0xff00 & cmdcode) >> 8);

		ByteArrayWriter.writeByte(head, 6, body.getMsgtype());
		ByteArrayWriter.writeByte(head, 7, body.getReserve());
	}

	public void setCmdcode(int cmdcode) {
		this.cmdcode = cmdcode;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public void setReserve(int reserve) {
		this.reserve = reserve;
	}

	public void setTotallen(int totallen) {
		this.totallen = totallen;
	}

}
