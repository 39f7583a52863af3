/*
 * Agreement screen whose title is the int resource id passed under "title". Without that extra,
 * initTitle receives 0. Server results are ignored.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 协议：标题是调用者在 "title" 中传入的字符串资源 id
 */
public class RegisterProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle(getIntent().getIntExtra("title", 0));
	}

	@Override
	protected void handleResult(EpaymentXMLData result) {
	}
}
