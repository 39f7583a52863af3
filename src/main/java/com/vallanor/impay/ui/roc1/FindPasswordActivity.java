/*
 * Password-recovery screen that sets its title, adds no content of its own and ignores server
 * results.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 找回密码（登录页的入口）
 */
public class FindPasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("找回密码");
	}

	@Override
	protected void handleResult(EpaymentXMLData result) {
	}
}
