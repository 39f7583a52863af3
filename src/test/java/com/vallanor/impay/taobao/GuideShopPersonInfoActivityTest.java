/*
 * Tests the mall web screen reached from the home screen's third button. open() follows that
 * click, captures the web view and returns the first URL it loads, which carries the user id and
 * an MD5 key. The page's yjpay JavaScript bridge is driven through
 * GuideWeiChatNewsActivityTest.js, and login state comes from that class's login helper. An order
 * goes to payment when the page went through the mall host and its key is the MD5 of amount, user
 * id, order id and the sign string. A wrong key or another host starts nothing.
 */
package com.vallanor.impay.taobao;

import static com.vallanor.impay.taobao.GuideWeiChatNewsActivityTest.js;
import static com.vallanor.impay.taobao.GuideWeiChatNewsActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.vallanor.impay.TestServer;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.ui.roc1.LoginActivity;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GuideShopPersonInfoActivityTest {
	private static final String MALL = "https://mall.payapp.example/index.php";
	@Rule
	public TestServer server = new TestServer();
	private GuideShopPersonInfoActivity mall;
	private WebView web;

	private String open() {
		Activity home = Robolectric.buildActivity(GuideWeiChatHomeActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
		mall = Robolectric.buildActivity(GuideShopPersonInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// webView is a static field, read right after setup so it refers to this screen's view.
		web = GuideShopPersonInfoActivity.webView;
		return shadowOf(web).getLastLoadedUrl();
	}

	private static String md5(String s) throws Exception {
		// %032x pads to 32 hex digits, because BigInteger drops leading zeros; a digest starting
		// with byte 0x0f would otherwise print 31 digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
	}

	private Intent order(String page, String key) {
		// The page URL goes through the client first, because the tests show that orders coming
		// from another host are refused; a refused order leaves the returned intent null.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
		js(web, "makeOrder", "{\"amt\":\"88\",\"userIdentify\":\"2\",\"orderId\":\"T1001\",\"key\":\"" + key + "\"}");
		return shadowOf(mall).getNextStartedActivity();
	}

	@Test
	public void loggedInUserOpensMallAndOrderGoesToPayment() throws Exception {
		login(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "13900000002", "shop6688");
		// Key for user id 2 is the MD5 of "2" followed by the sign string; both the login URL and
		// the getUserInfo reply carry it.
		String key = md5("2YOUR_SIGN_KEY");
		assertEquals(MALL + "?app=app-yjpay&act=login&info=2&key=" + key, open());
		assertEquals("javascript:getUserInfoBack('{\"netWorkState\":\"WIFI\",\"userIdentify\":\"2\",\"key\":\"" + key + "\"}')",
				js(web, "getUserInfo"));
		// The order key joins amt 88, userIdentify 2 and orderId T1001 before the sign string, and
		// PayInfo shows the amount as 88.00.
		Intent pay = order(MALL + "?act=order", md5("882T1001YOUR_SIGN_KEY"));
		PayInfo info = (PayInfo) pay.getSerializableExtra("payInfo");
		assertEquals(CommonPayMethodActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("微商 88.00 T1001", info.getProductType() + " " + info.getTransactAmount() + " " + info.getOrderDesc());
	}

	@Test
	public void orderWithWrongKeyOrFromAnotherSiteDoesNothing() throws Exception {
		open();
		assertNull(order(MALL + "?act=order", md5("bad")));
		assertNull(order("https://other.example/index.php?act=order", md5("882T1001YOUR_SIGN_KEY")));
	}

	@Test
	public void pageConfirmIsAnsweredOkOrCancel() {
		open();
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			// A JsResult with an empty receiver; its confirmed or cancelled state is read
			// afterwards through getResult and its shadow.
			JsResult result = new JsResult(r -> {
			});
			assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, MALL, "确认下单?", result));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确认下单?", shadowOf(dialog).getMessage());
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// OK must confirm the result and the negative button must cancel it.
			assertTrue(button == AlertDialog.BUTTON_POSITIVE ? result.getResult() : shadowOf(result).wasCancelled());
		}
	}

	@Test
	public void getUserInfoAsksLoginWhenLoggedOutAndSendsMobileNetworkType() throws Exception {
		open();
		// When logged out, getUserInfo starts the login screen instead of answering, and login()
		// takes that intent.
		js(web, "getUserInfo");
		login(shadowOf(mall).getNextStartedActivity(), "13800000001", "abc12345");
		// With network MOBILE the reported type follows the telephony network type: UMTS gives 3G
		// and EDGE gives 2G.
		TestServer.network("MOBILE");
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		for (String type : new String[] { "3G", "2G" }) {
			shadowOf(tm).setNetworkType(type.equals("3G") ? TelephonyManager.NETWORK_TYPE_UMTS : TelephonyManager.NETWORK_TYPE_EDGE);
			open();
			// Splitting on quotes makes element 3 the netWorkState value, e.g. "WIFI" in
			// getUserInfoBack('{"netWorkState":"WIFI",...}').
			assertEquals(type, js(web, "getUserInfo").split("\"")[3]);
		}
	}
}
