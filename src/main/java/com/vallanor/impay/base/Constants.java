/*
 * Shared constants: the channel name, the default server address, a local password key and one
 * notice code.
 */
package com.vallanor.impay.base;

/**
 * 全局常量
 */
public class Constants {
	public static final String APPUSER = "yjqb";// 当前渠道
	public static final String BASE_RELEASE_URL = "https://app.payapp.example:5556/unifiedAction.do";// 生产服务器地址
	public static final String TEMP_KEY = "Yjqb2014PayKey16";// 本地密码加密密钥(16位)
	public static final String INTRO_CODE_ACCOUNT_LOGOUT = "0012";// 账户注销的提示说明编号
}
