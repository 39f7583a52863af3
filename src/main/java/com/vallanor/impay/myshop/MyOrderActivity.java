/*
 * Screen that only sets its title; it makes no request of its own, so its handleResult does
 * nothing.
 */
package com.vallanor.impay.myshop;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 我的订单（访问福店页的入口）
 */
public class MyOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("我的订单");
	}

	@Override
	protected void handleResult(EpaymentXMLData result) {
	}
}
