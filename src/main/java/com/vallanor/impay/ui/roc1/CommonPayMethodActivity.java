/*
 * Payment screen that reads the PayInfo passed under "payInfo" and shows its product type, amount
 * in yuan and order description in one padded text view; server results are ignored.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 支付：显示调用者在 "payInfo" 中传入的待付订单。支付本身不在此实现，订单不会因此变为已支付。
 */
public class CommonPayMethodActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("订单支付");
		// The extra goes into the inherited payInfo field. If a caller leaves it out, the field is
		// null and the text below cannot be built.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		TextView tv = new TextView(this);
		tv.setPadding(30, 30, 30, 30);
		tv.setText("订单类型: " + payInfo.getProductType() + "\n金额: " + payInfo.getTransactAmount() + "元\n订单号: "
				+ payInfo.getOrderDesc());
		setContentView(tv);
	}

	@Override
	protected void handleResult(EpaymentXMLData result) {
	}
}
