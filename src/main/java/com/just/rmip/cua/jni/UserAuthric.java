/*
 * Loads the native library rmip_cua when the class is initialized and exposes its native string
 * methods through one lazily created shared instance.
 */
package com.just.rmip.cua.jni;

public class UserAuthric {

	static {
		System.loadLibrary("rmip_cua");
	}

	public native String getAuthric(String appid, String appsecret);

	public native String getCheckcode(String host, String port, String token,
			String checkcode);

	public native String enCrpyt(String token, String serverip, String uuid);

	public native String deCrpyt(String token, String serverip, String uuid);

	private static UserAuthric instance = null;

	public static UserAuthric getInstance()
	{
		if(instance ==null)
		{
			instance = new UserAuthric();
		}
		
		return instance;
	}
}
