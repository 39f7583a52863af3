/*
 * Tab screen whose whole content comes from AccountManageActivity.buttons, given three labels and
 * three target screens. The labels and target classes are listed in matching order, so adding an
 * entry means adding to both arrays.
 */
package com.vallanor.impay.taobao;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.bus.BusQueryActivity;
import com.vallanor.impay.myshop.AccessShopActivity;
import com.vallanor.impay.ui.roc1.AccountManageActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 主界面第 1 个标签页：汽车票、访问福店和商城的入口
 */
public class GuideWeiChatHomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("首页");
		setContentView(AccountManageActivity.buttons(this, new String[] { "汽车票", "访问福店", "商城" },
				new Class<?>[] { BusQueryActivity.class, AccessShopActivity.class, GuideShopPersonInfoActivity.class }));
	}

	@Override
	protected void handleResult(EpaymentXMLData result) {
	}
}
