/*
 * Robolectric tests drive the login screen through its views and check what it leaves behind:
 * toasts, alert dialogs, result codes, started activities and values in the SETTINGINFOS shared
 * preferences. Helpers open the screen either directly or through the account-management screen,
 * fill fields, click, and read the latest toast or dialog. A TestServer rule runs alongside, and
 * the tests ask it for the last code sent to a phone. The countdown helpers reach the activity's
 * private fields by reflection (waitThread, myMessageHandler, mCount, isRunningWait), so one tick
 * can be delivered and checked without a background timer changing the buttons between assertions.
 */
package com.vallanor.impay.ui.roc1;

import static com.vallanor.impay.TestServer.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vallanor.impay.TestServer;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.ui.fx.yjqb.R;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Phone used by most tests; the notice, noticeSelf, notice_code and notice_self_code
	 * preference keys are suffixed with it.
	 */
	static final String P = "13800000001";
	@Rule
	public TestServer server = new TestServer();
	/**
	 * The preferences file the activity writes, read back to check what it stored; Robolectric
	 * resets application state between tests, so each test starts from an empty file unless it
	 * seeds one first.
	 */
	SharedPreferences s;
	/**
	 * Activity under test, set by each test so the instance helper login(phone, pwd) can act on
	 * it.
	 */
	Activity a;

	@Before
	public void setUp() throws Exception {
		s = RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
	}

	/**
	 * Builds the account-management screen, clicks the child at index button of its root layout,
	 * then builds c from the intent that click started, so the screen receives the same extras as
	 * when it is opened from there; the tests pass 0 to reach LoginActivity.
	 */
	static <T extends Activity> T open(int button, Class<T> c) {
		Activity m = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
		return Robolectric.buildActivity(c, shadowOf(m).getNextStartedActivity()).setup().get();
	}

	static LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	static TextView v(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	static void type(Activity a, int id, String text) {
		v(a, id).setText(text);
	}

	/**
	 * The toast record is reset first, so a toast left over from an earlier click cannot be
	 * returned as this click's result.
	 */
	static String toastOf(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Latest dialog shown anywhere in the test, not tied to one activity; msg and ok both act on
	 * it.
	 */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String msg() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/**
	 * Clicks the positive button, then drains the main looper so the work posted by that click
	 * runs before the next assertion.
	 */
	static void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Halts the countdown: the wait thread, if any, is interrupted and joined, then any queued
	 * message 262 is dropped, so no tick can arrive later and change the buttons mid-assertion.
	 */
	static void stop(Activity a) throws Exception {
		Thread t = getField(a, "waitThread");
		if (t != null) {
			t.interrupt();
			t.join();
		}
		((Handler) getField(a, "myMessageHandler")).removeMessages(262);
	}

	/** one countdown tick delivered directly; the main thread is left uninterrupted */
	static void tick(Activity a) throws Exception {
		// Stopping first means the tick sent next is the only one handled.
		stop(a);
		((Handler) getField(a, "myMessageHandler")).sendEmptyMessage(262);
		shadowOf(Looper.getMainLooper()).idle();
		// Checks that handling the tick left the test thread uninterrupted; Thread.interrupted
		// also clears the flag.
		assertFalse(Thread.interrupted());
		// Stops again, so a wait thread or 262 message set up while handling the tick cannot act
		// after this returns.
		stop(a);
	}

	/**
	 * Puts both code buttons by hand into the disabled, gray, mid-countdown state, then checks one
	 * mid-way tick and the final tick.
	 */
	static void countdownEnds(Activity a) throws Exception {
		TextView c = v(a, R.id.btn_get_validate_code), vc = v(a, R.id.btn_get_validate_code_voice);
		for (TextView b : new TextView[] { c, vc }) {
			b.setEnabled(false);
			b.setText("");
			b.setBackgroundResource(R.drawable.graybutton);
		}
		setField(a, "isRunningWait", true);
		// The expected labels fit 120 minus the count after one increment: 114 becomes 115 and
		// shows 05 seconds, zero-padded to two digits; 119 becomes 120 and must end the countdown.
		setField(a, "mCount", 114);
		tick(a);
		assertEquals("请等待05秒", c.getText().toString());
		setField(a, "mCount", 119);
		tick(a);
		assertTrue(c.isEnabled() && vc.isEnabled());
		assertEquals("获取短信校验码获取语音校验码", "" + c.getText() + vc.getText());
		// Drawables are compared by ConstantState, because two drawables loaded from one resource
		// are distinct objects that share one constant state.
		Object sms = a.getDrawable(R.drawable.btnsmsbg).getConstantState();
		assertTrue(sms.equals(c.getBackground().getConstantState()) && sms.equals(vc.getBackground().getConstantState()));
	}

	/**
	 * Only fills both fields and clicks login; it does not wait for the reply, so callers idle or
	 * await afterwards.
	 */
	void login(String phone, String pwd) {
		type(a, R.id.et_phonenum, phone);
		type(a, R.id.et_pwd, pwd);
		a.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void loginChainLeavesSettingsAndResult30() throws Exception {
		a = open(0, LoginActivity.class);
		login(P, "abc12345");
		// Login goes through the server, so the test waits until the activity finishes before
		// reading the result and preferences.
		TestServer.await(a::isFinishing);
		// Result code 30 marks a completed login; the back button test expects 20 instead.
		assertEquals(30, shadowOf(a).getResultCode());
		assertTrue(s.getBoolean("isLogin", false));
		// Three stored values are concatenated so one assertion checks them together; userIdentify
		// is expected to be 1.
		assertEquals("1" + P + "张三", s.getString("userIdentify", "") + s.getString("BINDPHONENUM", "") + s.getString("realName", ""));
		assertTrue(s.getString("notice" + P, "").contains("汽车票上线"));
		assertTrue(s.getString("noticeSelf" + P, "").contains("安全提示"));
		// The certificate number is read from the application's static userInfo, filled during the
		// login chain.
		assertEquals("110101199003071234", JfpalApplication.userInfo.getCertPid());
	}

	@Test
	public void wrongPasswordThenCodeThenLogin() throws Exception {
		a = open(0, LoginActivity.class);
		login(P, "abc1234x");
		idle(a);
		assertEquals("手机号或密码错误", msg());
		assertEquals(View.GONE, a.findViewById(R.id.relativeLayout3).getVisibility());
		// The expected visibilities show that the code row stays hidden after the first failure
		// and appears only once the second attempt is turned back for lack of a code.
		login(P, "abc12345");
		idle(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLayout3).getVisibility());
		// With the code row visible and the code field empty, login toasts locally instead of
		// sending.
		assertEquals("请输入校验码", toastOf(a, R.id.btn_login));
		a.findViewById(R.id.btn_get_validate_code).performClick();
		idle(a);
		assertEquals("校验码已发送，请注意查收", msg());
		ok();
		assertFalse(v(a, R.id.btn_get_validate_code).isEnabled());
		tick(a);
		// One tick after the code is sent leaves 119 seconds.
		assertEquals("请等待119秒", v(a, R.id.btn_get_validate_code).getText().toString());
		// Uses the code the test server recorded for this phone.
		type(a, R.id.etCode, server.lastCode(P));
		a.findViewById(R.id.btn_login).performClick();
		TestServer.await(a::isFinishing);
		assertEquals(30, shadowOf(a).getResultCode());
	}

	@Test
	public void checksShowToasts() {
		a = login();
		assertEquals("手机号码不能为空", toastOf(a, R.id.btn_login));
		type(a, R.id.et_phonenum, "1380000");
		assertEquals("手机号码长度不正确", toastOf(a, R.id.btn_login));
		type(a, R.id.et_phonenum, P);
		assertEquals("密码不能为空", toastOf(a, R.id.btn_login));
		type(a, R.id.et_pwd, "abc12");
		assertEquals("密码不能少于6位", toastOf(a, R.id.btn_get_validate_code));
		assertFalse((Boolean) getField(a, "isRunning"));
	}

	@Test
	public void countdownEndRestoresBothButtons() throws Exception {
		countdownEnds(login());
	}

	/**
	 * One-item notice list in the stored JSON shape, used to seed old notices that must survive
	 * the merge.
	 */
	static String notices(String code) {
		return "{\"result\":{\"resultCode\":\"0000\"},\"resultBean\":[{\"noticeCode\":\"" + code + "\",\"noticeContent\":\"旧\",\"noticeTag\":\"0\"}]}";
	}

	@Test
	public void noticesMergeWithOldAndCodeIsKept() throws Exception {
		s.edit().putString("notice" + P, notices("20231201009")).putString("notice_code" + P, "20240101001")
				.putString("noticeSelf" + P, notices("20231201008")).putString("notice_self_code" + P, "20240201001").commit();
		String before = null;
		// Logs in twice; the second pass must leave the stored notices unchanged, so fetching
		// again after the saved code adds no duplicates.
		for (int i = 0; i < 2; i++) {
			a = login();
			login(P, "abc12345");
			TestServer.await(a::isFinishing);
			String n = s.getString("notice" + P, ""), m = s.getString("noticeSelf" + P, "");
			// Old notices stay, the newer server notice is added, and the seeded code value never
			// appears as a notice.
			assertTrue(n.contains("20231201009") && n.contains("20240301002") && !n.contains("20240101001"));
			assertTrue(m.contains("20231201008") && m.contains("20240401002") && !m.contains("20240201001"));
			assertEquals("2024030100220240401002", s.getString("notice_code" + P, "") + s.getString("notice_self_code" + P, ""));
			assertTrue(before == null || before.equals(n + m));
			before = n + m;
		}
	}

	/**
	 * Reads history slots member1 to member5 in order, space-separated; trim removes the trailing
	 * space.
	 */
	String members() {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			b.append(s.getString("member" + i, "")).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void historyKeepsFivePhonesNewestFirstAndFillsTheField() throws Exception {
		s.edit().putString("member1", "13800000005").putString("member2", "13800000004").putString("member3", P)
				.putString("member4", "13800000003").putString("member5", "13800000002").putBoolean("REMEMBER", true).commit();
		a = login();
		login(P, "x");
		idle(a);
		// A phone already in the list moves to the front and nothing is dropped; a new phone then
		// goes first and pushes out the last entry, 13800000002.
		assertEquals(P + " 13800000005 13800000004 13800000003 13800000002", members());
		login("13800000009", "x");
		idle(a);
		assertEquals("13800000009 " + P + " 13800000005 13800000004 13800000003", members());
		a.findViewById(R.id.btn_history_account).performClick();
		assertEquals(5, shadowOf(dialog()).getItems().length);
		// Item 1 is the second entry, P; choosing it fills the phone, leaves the password empty
		// and turns REMEMBER off.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(P + "/", v(a, R.id.et_phonenum).getText() + "/" + v(a, R.id.et_pwd).getText());
		assertFalse(s.getBoolean("REMEMBER", true));
	}

	@Test
	public void transactionsControlSuspendsFindPasswordRegisterAndLogin() throws Exception {
		String k = ".Req_1111111111_1111111111\":\"";
		// Each transactions_control key is a transaction name plus a fixed suffix, mapped to the
		// message that is toasted when that action is tapped.
		s.edit().putString("transactions_control", "{\"RetrievePassword" + k + "找回密码暂停\",\"UserRegister" + k + "注册暂停\",\"UserLogin" + k + "登录暂停\"}").commit();
		a = login();
		assertEquals("找回密码暂停", toastOf(a, R.id.tv_find_password));
		assertEquals("注册暂停", toastOf(a, R.id.btn_register));
		type(a, R.id.et_phonenum, P);
		type(a, R.id.et_pwd, "abc12345");
		assertEquals("登录暂停", toastOf(a, R.id.btn_login));
		// Blocked actions start no activity and no login request.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse((Boolean) getField(a, "isRunning"));
		// With the key removed, the same clicks proceed.
		s.edit().remove("transactions_control").commit();
		a.findViewById(R.id.tv_find_password).performClick();
		assertEquals(FindPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btn_register).performClick();
		assertEquals(RegisterMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btn_pre).performClick();
		// The back button finishes with result 20.
		assertEquals(20, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void rememberKeepsAesPasswordAndUncheckDropsIt() throws Exception {
		a = login();
		type(a, R.id.et_pwd, "abc12345");
		a.findViewById(R.id.ch_remember).performClick();
		// Decrypting the stored PASSWORD with the app's key checks that it is AES/ECB/PKCS5 over
		// UTF-8 bytes, stored as Base64.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constants.TEMP_KEY.getBytes("UTF-8"), "AES"));
		assertEquals("abc12345", new String(cipher.doFinal(Base64.getDecoder().decode(s.getString("PASSWORD", ""))), "UTF-8"));
		assertTrue(s.getBoolean("REMEMBER", false));
		a.findViewById(R.id.ch_remember).performClick();
		// Unchecking stores an empty string rather than removing the key; a removed key would
		// return the null default here.
		assertEquals("", s.getString("PASSWORD", null));
		assertFalse(s.getBoolean("REMEMBER", true));
		// A later login while unchecked does not store the password again.
		login(P, "abc12345");
		idle(a);
		assertEquals("", s.getString("PASSWORD", null));
	}

	@Test
	public void backAsksToQuitAndKeepsTheScreen() {
		a = login();
		// A full back press is sent; the screen must show a confirm dialog and stay open.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出吗？", msg());
		assertFalse(a.isFinishing());
	}

	/**
	 * Starts the login screen directly with an updateInfo extra and returns the dialog it shows on
	 * startup.
	 */
	AlertDialog update(boolean must) {
		UpdateInfo info = new UpdateInfo(Arrays.asList("修复", "提速"), "https://payapp.example/app.apk", must);
		a = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("updateInfo", info))
				.setup().get();
		return dialog();
	}

	@Test
	public void updatePromptAndMustUpdateCannotBeCancelled() {
		AlertDialog d = update(false);
		// The changes are listed numbered from 1 inside the message.
		assertEquals("发现新版本，请更新(更新的内容1:修复2:提速)", msg());
		assertTrue(shadowOf(d).isCancelable());
		assertEquals(View.VISIBLE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// A required update gives a dialog that cannot be cancelled and has no negative button;
		// confirming opens the download link with ACTION_VIEW and finishes the screen.
		d = update(true);
		assertFalse(shadowOf(d).isCancelable());
		assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		ok();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://payapp.example/app.apk", it.getAction() + " " + it.getData());
		assertTrue(a.isFinishing());
	}
}
