package com.vallanor.impay.utils;

/**
 * 字符串工具(同 StringUtils)
 */
public class StringUtil extends StringUtils {
}
