package com.vallanor.impay.utils;

/**
 * 字符串工具, isBlank 等继承自 commons-lang
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

	/**
	 * 是否为中文姓名: 全部为汉字(CJK 统一汉字)或 "·", 至少一个汉字
	 */
	public static boolean checkChineseName(String name) {
		return name.matches("·*\\p{InCJK_Unified_Ideographs}[\\p{InCJK_Unified_Ideographs}·]*");
	}
}
