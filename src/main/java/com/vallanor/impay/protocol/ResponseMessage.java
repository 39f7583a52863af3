/*
 * Template for JSON replies. parseResponse reads the shared result code and message, then hands
 * the whole object to the subclass's parseBody. A reply with no result object throws before
 * parseBody runs.
 */
package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * JSON 响应的基类: {"result":{"resultCode","message"}, ...}
 */
public abstract class ResponseMessage {
	private String resultCode;// 响应码
	private String message;// 响应消息

	public void parseResponse(String json) throws ParseException {
		JSONObject whole = (JSONObject) new JSONParser().parse(json);
		JSONObject result = (JSONObject) whole.get("result");
		resultCode = (String) result.get("resultCode");
		message = (String) result.get("message");
		parseBody(whole);
	}

	/**
	 * 解析响应体
	 */
	protected abstract void parseBody(JSONObject whole) throws ParseException;

	public String getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}
}
