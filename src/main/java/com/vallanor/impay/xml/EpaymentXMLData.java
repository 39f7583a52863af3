/*
 * Reads a UTF-8 server reply into a flat map from element name to text, then exposes known fields
 * through getters. A getter returns null when its element is missing or has no text. Construction
 * fails unless a resultValue was found.
 */
package com.vallanor.impay.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务器返回的报文: <EpaymentXML><resultValue/><message/><JSONData/>...</EpaymentXML>
 */
public class EpaymentXMLData {
	private final HashMap<String, String> values = new HashMap<String, String>();// 元素名 -> 文本

	/**
	 * 解析 UTF-8 报文, 没有 resultValue 视为无法解析
	 */
	public EpaymentXMLData(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		// Name of the element whose text is being read. It is reset at every end tag, so text
		// after a child closes is not credited to the parent.
		String name = null;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG) {
				name = parser.getName();
			} else if (type == XmlPullParser.TEXT && name != null) {
				// A later element with the same name overwrites the earlier value. Whitespace
				// between the root's start tag and its first child is stored under the root's
				// name.
				values.put(name, parser.getText());
			} else if (type == XmlPullParser.END_TAG) {
				name = null;
			}
		}
		// An empty <resultValue/> produces no text event, so it is rejected just like a missing
		// one.
		if (getResultValue() == null) {
			throw new XmlPullParserException("报文缺少 resultValue");
		}
	}

	public String getResultValue() {
		return values.get("resultValue");
	}

	public String getMessage() {
		return values.get("message");
	}

	public String getJSONData() {
		return values.get("JSONData");
	}

	public String getFlag() {
		return values.get("flag");
	}

	public String getRealName() {
		return values.get("realName");
	}

	public String getIdentity() {
		return values.get("identity");
	}

	public String getType() {
		return values.get("type");
	}
}
