/*
 * Parses a user query reply. When resultBean is absent, no UserInfo is built and getUserInfo
 * returns null, so callers must check for it.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.UserInfo;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 用户信息查询响应
 */
public class QueryUserInfoResponse extends ResponseMessage {
	private UserInfo userInfo;

	@Override
	protected void parseBody(JSONObject whole) throws ParseException {
		JSONObject bean = (JSONObject) whole.get("resultBean");
		if (bean != null) {
			userInfo = new UserInfo((String) bean.get("userIdentify"), (String) bean.get("authFlag"), (String) bean.get("remark"),
					(String) bean.get("vipCert"), (String) bean.get("certPid"));
		}
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
