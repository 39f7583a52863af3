/*
 * Tests the news web screen and hosts two helpers reused by the mall tests. js() calls a method on
 * the yjpay JavaScript interface, idles the main looper and returns the last URL loaded into the
 * web view, which is how the screen answers the page. login() checks that an intent targets
 * LoginActivity, fills and submits that screen and waits until it finishes. setUp builds the news
 * screen before every test and reads its private appView by reflection. The tests cover login
 * status callbacks, sharing, the back key and load errors.
 */
package com.vallanor.impay.taobao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.vallanor.impay.TestServer;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.ui.roc1.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class GuideWeiChatNewsActivityTest {
	@Rule
	public TestServer server = new TestServer();
	private GuideWeiChatNewsActivity news;
	private WebView web;

	@Before
	public void setUp() throws Exception {
		news = Robolectric.buildActivity(GuideWeiChatNewsActivity.class).setup().get();
		// appView is private, so it is read by reflection and a rename of that field breaks every
		// test here.
		web = ReflectionHelpers.getField(news, "appView");
	}

	static String js(WebView web, String method, String... arg) {
		// Calls the method with no argument or with exactly one String; any further arg is
		// ignored.
		ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("yjpay"), method,
				arg.length == 0 ? new ClassParameter<?>[0] : new ClassParameter<?>[] { ClassParameter.from(String.class, arg[0]) });
		// Idling runs anything the bridge posted to the main thread before the URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web).getLastLoadedUrl();
	}

	static LoginActivity login(Intent intent, String phone, String pwd) throws Exception {
		// Fails early if the screen started anything other than LoginActivity.
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_phonenum)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		// Success is detected by the login screen finishing, since the reply is not immediate.
		TestServer.await(login::isFinishing);
		return login;
	}

	@Test
	public void loggedOutPageAsksLoginThenGetsPhoneAndShopCode() throws Exception {
		assertEquals(news.getString(R.string.url_02), shadowOf(web).getLastLoadedUrl());
		js(web, "getUserLoginStatus");
		Intent intent = shadowOf(news).getNextStartedActivity();
		// The login screen returns code 30, which is fed back to the news screen by hand through
		// receiveResult.
		assertEquals(30, shadowOf(login(intent, "13800000001", "abc12345")).getResultCode());
		shadowOf(news).receiveResult(intent, 30, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:getLoginStatuBack('{\"username\":\"13800000001\",\"state\":\"S00001\"}')",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void userStatusInGoodsIsUnloginUntilLoggedIn() throws Exception {
		// Before login the page receives the literal unlogin; afterwards it gets the username with
		// status 1.
		assertEquals("javascript:getUserStatusInGoodsBack('unlogin')", js(web, "getUserStatusInGoods"));
		login(new Intent(news, LoginActivity.class), "13800000001", "abc12345");
		assertEquals("javascript:getUserStatusInGoodsBack('{\"username\":\"13800000001\",\"status\":\"1\"}')",
				js(web, "getUserStatusInGoods"));
	}

	@Test
	public void shareHtmlOpensChooserWithTitleTextAndUrl() {
		// An empty img still shares; the sent text is the content and the url joined by a space.
		js(web, "shareHtml", "{\"url\":\"https://wx2.payapp.example/n/1\",\"img\":\"\",\"title\":\"新闻\",\"content\":\"正文\"}");
		Intent chooser = shadowOf(news).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("新闻", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("正文 https://wx2.payapp.example/n/1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backGoesBackInPageElseAsksToQuit() {
		shadowOf(web).setCanGoBack(true);
		back();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		back();
		assertEquals(news.getString(R.string.msg_app_quit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private void back() {
		// The key listener is read from View's internal mListenerInfo, since View offers no public
		// getter for it.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void failingPageShowsNetworkToast() {
		// A failed host lookup must end in the network check toast.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://wx2.payapp.example/");
		assertEquals("请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());
	}
}
