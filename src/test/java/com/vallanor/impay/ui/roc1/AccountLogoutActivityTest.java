/*
 * Tests account cancellation. AccountLogoutActivity checks phone, passwords, agreement, code and
 * reasons in a fixed order reported by toasts. It requests a code and counts down before
 * re-enabling the request buttons. On success it finishes with result 128, and the same
 * credentials then fail to log in. The helpers type, v, msg, ok, tick, toastOf, open and
 * countdownEnds come from LoginActivityTest, and server.lastCode gives the code issued to a
 * number. The private fields haveGetValidate, isRunning and params are set or read by reflection
 * so later checks can be reached without requesting a code.
 */
package com.vallanor.impay.ui.roc1;

import static com.vallanor.impay.TestServer.idle;
import static com.vallanor.impay.ui.roc1.LoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;

import com.vallanor.impay.TestServer;
import com.vallanor.impay.ui.fx.yjqb.R;

import java.net.URLDecoder;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountLogoutActivityTest {
	static final String U = "13700000003", PW = "qwe98765";
	@Rule
	public TestServer server = new TestServer();

	static AccountLogoutActivity logout() {
		return Robolectric.buildActivity(AccountLogoutActivity.class).setup().get();
	}

	static void fill(Activity a, String pwd, String confirm) {
		type(a, R.id.et_password, pwd);
		type(a, R.id.et_password_confirm, confirm);
	}

	@Test
	public void cancelWithCodeRemovesUserAndFinishes128() throws Exception {
		// The bound phone must pre-fill the phone field when the screen opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE).edit().putString("BINDPHONENUM", U).commit();
		AccountLogoutActivity a = open(1, AccountLogoutActivity.class);
		assertEquals(U, v(a, R.id.et_phoneNumber).getText().toString());
		a.findViewById(R.id.btn_protocol).performClick();
		// The protocol button starts RegisterProtocolActivity, titled as the account cancellation
		// agreement.
		Activity p = Robolectric.buildActivity(RegisterProtocolActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("账户注销协议", p.getTitle().toString());
		fill(a, PW, PW);
		a.findViewById(R.id.btn_agree).performClick();
		a.findViewById(R.id.btn_get_validate_code_voice).performClick();
		idle(a);
		assertEquals("校验码已发送，请注意查收", msg());
		ok();
		// While the countdown runs both code buttons stay disabled; one tick shows 119 seconds on
		// the voice button.
		assertFalse(v(a, R.id.btn_get_validate_code_voice).isEnabled() || v(a, R.id.btn_get_validate_code).isEnabled());
		tick(a);
		assertEquals("请等待语音,119秒", v(a, R.id.btn_get_validate_code_voice).getText().toString());
		((CheckBox) a.findViewById(R.id.checkBox1)).setChecked(true);
		// Prefixing 9 gives a code that differs from the one issued, so it is rejected before the
		// real one is tried.
		type(a, R.id.et_validate_code, "9" + server.lastCode(U));
		a.findViewById(R.id.btn_commit).performClick();
		idle(a);
		assertEquals("校验码错误", msg());
		type(a, R.id.et_validate_code, server.lastCode(U));
		a.findViewById(R.id.btn_commit).performClick();
		idle(a);
		assertEquals("账户注销成功", msg());
		ok();
		// The screen finishes with result 128, and logging in with the old password then fails.
		assertEquals(128, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		LoginActivity l = open(0, LoginActivity.class);
		type(l, R.id.et_pwd, PW);
		l.findViewById(R.id.btn_login).performClick();
		idle(l);
		assertEquals("手机号或密码错误", msg());
	}

	@Test
	public void checksShowToastsAndAgreeToggles() {
		AccountLogoutActivity a = logout();
		int code = R.id.btn_get_validate_code, commit = R.id.btn_commit;
		// toastOf clicks the button and returns the toast, so the order of messages is the order
		// of checks: empty phone, phone length, empty password, password under 6, empty confirm,
		// mismatch, agreement.
		assertEquals("手机号码不能为空", toastOf(a, code));
		type(a, R.id.et_phoneNumber, "1370000");
		assertEquals("手机号码长度不正确", toastOf(a, code));
		type(a, R.id.et_phoneNumber, U);
		assertEquals("密码不能为空", toastOf(a, code));
		fill(a, "qwe98", "");
		assertEquals("密码不能少于6位", toastOf(a, code));
		fill(a, PW, "");
		assertEquals("确认密码不能为空", toastOf(a, code));
		fill(a, PW, "qwe9876");
		assertEquals("两次输入的密码不一致，请重新输入", toastOf(a, code));
		fill(a, PW, PW);
		assertEquals("请先阅读并同意注销协议", toastOf(a, code));
		// commit checks the code before the agreement, then whether a code was requested; each
		// tv_agree click toggles the agreement, first off and then back on.
		assertEquals("校验码不能为空", toastOf(a, commit));
		type(a, R.id.et_validate_code, "123456");
		assertEquals("请先阅读并同意注销协议", toastOf(a, commit));
		a.findViewById(R.id.btn_agree).performClick();
		assertEquals("请先获取校验码", toastOf(a, commit));
		a.findViewById(R.id.tv_agree).performClick();
		assertEquals("请先阅读并同意注销协议", toastOf(a, commit));
		a.findViewById(R.id.tv_agree).performClick();
		// haveGetValidate is forced true to reach the later commit checks, password match and then
		// reason selection.
		setField(a, "haveGetValidate", true);
		fill(a, PW, "qwe9876");
		assertEquals("两次输入的密码不一致", toastOf(a, commit));
		fill(a, PW, PW);
		assertEquals("请选择注销原因", toastOf(a, commit));
		// None of the failed checks sets isRunning.
		assertFalse((Boolean) getField(a, "isRunning"));
	}

	@Test
	public void reasonsJoinWithSemicolonsWithoutSpaces() throws Exception {
		AccountLogoutActivity a = logout();
		type(a, R.id.et_phoneNumber, U);
		fill(a, PW, PW);
		type(a, R.id.et_validate_code, "1");
		a.findViewById(R.id.btn_agree).performClick();
		setField(a, "haveGetValidate", true);
		// checkBox3 takes typed text like a field, and the space in that text must be gone from
		// the joined reasons.
		type(a, R.id.checkBox3, "其他 原因");
		String[] want = { "担心账户安全;其他原因", "其他原因", "不再使用本账户;担心账户安全;其他原因", "不再使用本账户" };
		// Ticks apply to checkBox1, checkBox2 and checkBox3 in order; checked labels are joined
		// with semicolons, e.g. {false, true, true} gives the second and third labels.
		boolean[][] ticks = { { false, true, true }, { false, false, true }, { true, true, true }, { true, false, false } };
		for (int i = 0; i < want.length; i++) {
			for (int b = 0; b < 3; b++) {
				((CheckBox) a.findViewById(new int[] { R.id.checkBox1, R.id.checkBox2, R.id.checkBox3 }[b])).setChecked(ticks[i][b]);
			}
			a.findViewById(R.id.btn_commit).performClick();
			Map<String, String> params = getField(a, "params");
			// orderDesc is URL-encoded in params, so it is decoded before comparing.
			assertEquals(want[i], URLDecoder.decode(params.get("orderDesc"), "UTF-8"));
		}
		// Idles so that work started by the commits settles before the test ends.
		idle(a);
	}

	@Test
	public void countdownEndRestoresBothButtons() throws Exception {
		countdownEnds(logout());
	}
}
