/*
 * Home screen that only sets its title.
 */
package com.vallanor.impay.taobao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 首页
 */
public class GuideHomeActivity extends BaseActivity {

	/**
	 * Static and bound to the main looper, so any class can post to it. With no callback, messages
	 * reach Handler's default handleMessage, which does nothing.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper());// 登录页登录成功后发 what 为 1 的消息（lami、yjqb、yjzf 版不发），此页不处理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("首页");
	}

	@Override
	protected void handleResult(EpaymentXMLData result) {
	}
}
