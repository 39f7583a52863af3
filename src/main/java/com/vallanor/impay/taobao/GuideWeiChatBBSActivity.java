/*
 * Tab screen that only sets its title.
 */
package com.vallanor.impay.taobao;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 主界面第 4 个标签页
 */
public class GuideWeiChatBBSActivity extends BaseActivity {

	/**
	 * Static, so every instance and any other class share one flag; false until something sets it.
	 */
	public static boolean isLogin;// 是否已登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("论坛");
	}

	@Override
	protected void handleResult(EpaymentXMLData result) {
	}
}
