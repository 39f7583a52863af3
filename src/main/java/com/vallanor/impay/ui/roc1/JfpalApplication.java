/*
 * Application class that holds the logged-in user in one static field every screen can read; exit
 * ends the app by killing its own process.
 */
package com.vallanor.impay.ui.roc1;

import android.app.Application;
import android.os.Process;

import com.vallanor.impay.data.UserInfo;

/**
 * 应用
 */
public class JfpalApplication extends Application {
	public static UserInfo userInfo;// 当前登录用户信息

	/**
	 * 退出应用
	 */
	public static void exit() {
		Process.killProcess(Process.myPid());
	}
}
