/*
 * Robolectric smoke test that reads every activity declared in the manifest and launches each one
 * through the full lifecycle. Screens that need caller extras get them from extrasFor, keyed by
 * simple class name, so a new screen that reads extras needs a branch there. The TestServer rule
 * gives screens that send requests on start a local server and a WIFI connection.
 */
package com.vallanor.impay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.vallanor.impay.bus.BusCoach;
import com.vallanor.impay.bus.BusQryInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.myshop.AccessShopActivity;
import com.vallanor.impay.myshop.Shop;
import com.vallanor.impay.train.PassengerInfo;
import com.vallanor.impay.ui.fx.yjqb.R;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 清单中的每个界面都能以调用者给的参数打开
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// Fails if fewer than 25 activities come back, which guards against a short or empty
		// manifest lookup.
		assertFalse(activities.length < 25);
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), info.name);
			// The simple name is the text after the last dot, so
			// "com.vallanor.impay.bus.BusChooseCityActivity" becomes "BusChooseCityActivity".
			extrasFor(info.name.substring(info.name.lastIndexOf('.') + 1), intent);
			// setup() drives create, start, post-create, resume and visible. An exception in any
			// of these steps fails the test, and the assert names the activity whose window is
			// missing.
			Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
			assertNotNull(info.name, activity.getWindow().getDecorView());
		}
	}

	/**
	 * Only the screens listed here get extras; any other name keeps a bare intent.
	 */
	private static void extrasFor(String name, Intent intent) {
		if (name.equals("BusChooseCityActivity")) {
			intent.putExtra("cityType", 2);
		} else if (name.equals("BusQueryInfoActivity")) {
			BusQryInfo info = new BusQryInfo();
			info.setStartCity("北京");
			info.setArrawCity("天津");
			info.setStartTime("2030-01-02 星期三");
			intent.putExtra("busQryInfo", info);
		} else if (name.equals("BusFillTableOneActivity")) {
			BusCoach coach = new BusCoach();
			coach.setCoachNO("BJ101");
			coach.setTicketPrice("35");
			coach.setDptStation("北京六里桥");
			coach.setArrStation("天津站");
			intent.putExtra("bus_query_info", coach);
		} else if (name.equals("BusBuyHisDetailActivity")) {
			// One order record whose flight, passenger and contact fields are separated by '|';
			// position 0 selects that record.
			intent.putExtra("jsonData", "{\"resultBean\":{\"RESULT\":\"0000\",\"RESULT_MSG\":[{\"flightInfo\":"
					+ "\"BJ101|北京|北京六里桥|天津|天津站|2030-01-02|08:00|35\",\"passengerInfo\":\"张三|110101199001011234|13800000001|身份证|成人\","
					+ "\"contactInfo\":\"张三|13800000001|110101199001011234\"}]}}");
			intent.putExtra("position", 0);
		} else if (name.equals("GuideWeiChatProxyDetailActivity")) {
			intent.putExtra("detail_id", "1");
		} else if (name.equals("CommonPayMethodActivity")) {
			PayInfo payInfo = new PayInfo();
			payInfo.setProductType("汽车票订单");
			payInfo.setTransactAmount("40.00");
			payInfo.setOrderDesc("1");
			intent.putExtra("payInfo", payInfo);
		} else if (name.equals("RegisterProtocolActivity")) {
			// An int string resource id, matching the getIntExtra read in
			// RegisterProtocolActivity.
			intent.putExtra("title", R.string.title_logout_protocol);
		} else if (name.equals("ShopContentActivity")) {
			Shop shop = new Shop();
			shop.setShopname("李四便利店");
			intent.putExtra(AccessShopActivity.key_search_shop, shop);
			intent.putExtra(AccessShopActivity.key_search_shop_commdity_list, new ArrayList<Object>());
		} else if (name.equals("TrainPassengerListActivity")) {
			intent.putExtra("pInfoList", new ArrayList<PassengerInfo>());
		}
	}
}
