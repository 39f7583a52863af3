/*
 * Parses the usage-notes reply into NoticeInfo entries with only code and content set.
 * BaseActivity.initNotice parses the saved text through parseResponse and searches the list by
 * code.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.NoticeInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 使用说明响应: resultBean 为 [{"instrCode","instrContent"}], version 为说明版本
 */
public class IntroduceResponse extends ResponseMessage {
	private ArrayList<NoticeInfo> list;// 说明列表
	private String version;// 说明版本

	@Override
	protected void parseBody(JSONObject whole) throws ParseException {
		version = (String) whole.get("version");
		list = new ArrayList<NoticeInfo>();
		// resultBean must be a JSON array; anything else throws here, and initNotice catches that
		// and shows nothing.
		JSONArray array = (JSONArray) whole.get("resultBean");
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = (JSONObject) array.get(i);
			list.add(new NoticeInfo((String) obj.get("instrCode"), (String) obj.get("instrContent"), null, null, 0));
		}
	}

	public ArrayList<NoticeInfo> getList() {
		return list;
	}

	public String getVersion() {
		return version;
	}
}
