/*
 * Tab screen that sets its title and ignores every reply.
 */
package com.vallanor.impay.taobao;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 主界面第 3 个标签页
 */
public class GuideWeiChatFindActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("发现");
	}

	@Override
	protected void handleResult(EpaymentXMLData result) {
	}
}
