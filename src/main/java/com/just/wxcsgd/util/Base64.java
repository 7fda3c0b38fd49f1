/*
 * Encodes bytes as standard Base64: each group of up to three bytes is packed into 24 bits and
 * written as four 6-bit alphabet indices.
 */
package com.just.wxcsgd.util;

/**
 * Base64编码(标准字母表,带"="补位,不换行)
 */
public class Base64 {
	private static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * 编码
	 * 
	 * @param data 原始字节
	 * @return Base64文本,如"a:b"得到"YTpi"
	 */
	public static String encode(byte[] data) {
		// The capacity is the exact output length: 4 bytes make 2 groups, so 8 characters; empty
		// input gives an empty string.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int b = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) {
				b |= (data[i + 1] & 0xff) << 8;
			}
			if (i + 2 < data.length) {
				b |= data[i + 2] & 0xff;
			}
			sb.append(CHARS[(b >> 18) & 0x3f]);
			sb.append(CHARS[(b >> 12) & 0x3f]);
			// Missing bytes count as zero bits and their positions become '=': the single byte
			// 0x4D gives TQ==.
			sb.append(i + 1 < data.length ? CHARS[(b >> 6) & 0x3f] : '=');
			sb.append(i + 2 < data.length ? CHARS[b & 0x3f] : '=');
		}
		return sb.toString();
	}
}
