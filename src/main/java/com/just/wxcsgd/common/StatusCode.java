package com.just.wxcsgd.common;

/**
 * Status codes are compared as strings, so callers must use equals rather than ==.
 */
public class StatusCode {
	// 系统 异常 -定义
	// 系统
	public static final String SUCC = "200"; // 操作成功
	/**
	 * Also returned when no HttpHeader is set or the request serializes to empty.
	 */
	public static final String C303_FORMAT_INVALID = "303"; // json格式不合法
	public static final String C309_HTTP_NO_DATA = "309"; // http返回空响应
	public static final String C500_SYSTEM_ERR = "500";// 系统繁忙:服务器错误,请稍后重试...
	public static final String C501_REQUEST_INVALID = "501"; // 请求内容无效
	public static final String C600_REMOTE_NO_RESPONSE = "600"; // 远程连接无响应
	public static final String C601_REMOTE_REQUEST_TOO_OFTEN = "601"; // 访问太频繁,1秒后再试...
	public static final String C700_UNKNOW_ERROR = "700"; // 未知错误

	// 用户登录
	public static final String C400_USERNAME_EXIST = "400"; // 用户名已经存在
	public static final String C401_USERNAME_NOT_REG = "401"; // 用户名不存在
	public static final String C402_USERNAME_PASS_INVALID = "402"; // 用户密码无效
	public static final String C403_DYNAMIC_PASS_INVALID = "403"; // 动态密码无效

}
