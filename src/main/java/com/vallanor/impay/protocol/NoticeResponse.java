/*
 * Parses a notice query reply into NoticeInfo records with all five fields filled.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.NoticeInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 公告查询响应
 */
public class NoticeResponse extends ResponseMessage {
	private ArrayList<NoticeInfo> list;// 公告列表

	@Override
	protected void parseBody(JSONObject whole) throws ParseException {
		// 每次解析都是新列表
		list = new ArrayList<NoticeInfo>();
		JSONArray array = (JSONArray) whole.get("resultBean");
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = (JSONObject) array.get(i);
			list.add(new NoticeInfo((String) obj.get("noticeCode"), (String) obj.get("noticeContent"), (String) obj.get("noticeTitle"),
					(String) obj.get("effectTime"), Integer.parseInt(String.valueOf(obj.get("noticeTag")))));
		}
	}

	public ArrayList<NoticeInfo> getList() {
		return list;
	}
}
