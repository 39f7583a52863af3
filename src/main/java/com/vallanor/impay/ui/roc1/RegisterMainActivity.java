/*
 * Registration screen that sets its title, adds no content of its own and ignores server results.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 注册（登录页的入口）
 */
public class RegisterMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("注册");
	}

	@Override
	protected void handleResult(EpaymentXMLData result) {
	}
}
