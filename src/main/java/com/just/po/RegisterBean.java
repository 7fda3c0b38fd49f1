/*
 * Mutable holder of a registration reply: an int status, 0 until set, and a token string, null
 * until set.
 */
package com.just.po;

// 注册回应：状态 + token
public class RegisterBean {

	private int status;
	private String token;

	public int getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
