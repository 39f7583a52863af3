/*
 * Writes info and error messages to the Android log under the single tag "impay".
 */
package com.vallanor.impay.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
	private static final String TAG = "impay";

	public static void printInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void printError(String msg) {
		Log.e(TAG, msg);
	}
}
