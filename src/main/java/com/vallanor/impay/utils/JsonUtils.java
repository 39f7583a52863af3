/*
 * Parses JSON text with json-simple and returns the top-level object as a map. A top-level array
 * makes the cast throw ClassCastException, and bad syntax throws ParseException.
 */
package com.vallanor.impay.utils;

import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * JSON 工具
 */
public class JsonUtils {

	/**
	 * JSON 对象转为 Map
	 */
	public static Map<String, Object> jsonToMap(String json) throws ParseException {
		return (JSONObject) new JSONParser().parse(json);
	}
}
