/*
 * Formats a yuan amount to two decimals, rounding half up, so " 12.345" becomes "12.35"; input
 * that is not a number throws.
 */
package com.vallanor.impay.encoder;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化
 */
public class MoneyEncoder {

	/**
	 * 元, 保留两位小数: "110.0" -> "110.00"
	 */
	public static String EncodeFormat(String yuan) {
		return new BigDecimal(yuan.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
