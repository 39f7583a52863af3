/*
 * Robolectric tests of the shared request flow, driven through real screens against the local
 * server. They cover a good reply that fills a list, an error reply shown as an alert and followed
 * by a second attempt, and an unreachable server.
 */
package com.vallanor.impay.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.vallanor.impay.TestServer;
import com.vallanor.impay.bus.BusBuyTicketHistroyActivity;
import com.vallanor.impay.bus.BusChooseCityActivity;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.ui.roc1.LoginActivity;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	@Rule
	public TestServer server = new TestServer();

	private static String alertText() throws Exception {
		// ProgressDialog is also an AlertDialog, so this waits until the latest dialog is no
		// longer the progress spinner before reading its message.
		TestServer.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void okReplyReachesHandleResultWithParamsDecodedOnce() throws Exception {
		Intent i = new Intent().putExtra("cityType", 1).putExtra("departCity", "北京");
		BusChooseCityActivity a = Robolectric.buildActivity(BusChooseCityActivity.class, i).setup().get();
		ListView list = a.findViewById(R.id.list);
		TestServer.await(() -> list.getAdapter() != null);
		List<Object> rows = new ArrayList<>();
		for (int n = 0; n < list.getCount(); n++)
			rows.add(list.getItemAtPosition(n));
		// The list must hold exactly these four rows, each initial followed by its city, with the
		// Chinese names intact.
		assertEquals(Arrays.asList("S", "石家庄", "T", "天津"), rows);
	}

	@Test
	public void errorReplyGoesToOnErrorAndK9ToHandleResult() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_phonenum)).setText("13800000001");
		((EditText) a.findViewById(R.id.et_pwd)).setText("wrong123");
		a.findViewById(R.id.btn_login).performClick();
		// The first wrong password shows the server's message as an alert.
		assertEquals("手机号或密码错误", alertText());
		View codeRow = a.findViewById(R.id.relativeLayout3);
		// A second attempt must reveal the verification-code row. This happens asynchronously,
		// hence the wait.
		a.findViewById(R.id.btn_login).performClick();
		TestServer.await(() -> codeRow.getVisibility() == View.VISIBLE);
	}

	@Test
	public void unreachableServerGoesToOnErrorWithStrException() throws Exception {
		int port;
		// Binding to port 0 and then closing the socket leaves a local port with nothing
		// listening, so the connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Replaces the URL the rule set in before(), so only this test's requests go to the dead
		// port.
		RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE).edit()
				.putString("server_url", "http://127.0.0.1:" + port + "/unifiedAction.do").commit();
		BusBuyTicketHistroyActivity a = Robolectric.buildActivity(BusBuyTicketHistroyActivity.class).setup().get();
		String msg = alertText();
		String why = ReflectionHelpers.getField(a, "strException");
		assertFalse(why.isEmpty());
		// The alert must show exactly the non-empty reason kept in strException.
		assertEquals(why, msg);
	}
}
