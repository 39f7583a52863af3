/*
 * Builds a list screen from two intent extras: the Shop, whose name becomes the title, and its
 * item list, one text row per item.
 */
package com.vallanor.impay.myshop;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

/**
 * 福店内容：标题是店名，列出每件商品的名称和价格
 */
public class ShopContentActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are required under AccessShopActivity's key names; neither is checked for
		// null.
		Shop shop = (Shop) getIntent().getSerializableExtra(AccessShopActivity.key_search_shop);
		ArrayList<Commodity> commodities = (ArrayList<Commodity>) getIntent().getSerializableExtra(
				AccessShopActivity.key_search_shop_commdity_list);
		initTitle(shop.getShopname());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (Commodity commodity : commodities) {
			// Name "Tea" with price "12.50" gives the row "Tea  12.50元".
			adapter.add(commodity.getCommodityname() + "  " + commodity.getCommodityprice() + "元");
		}
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		setContentView(listView);
	}

	@Override
	protected void handleResult(EpaymentXMLData result) {
	}
}
