/*
 * Tests the bus order form. Adding and deleting passengers updates the fare total and service fee,
 * and a contact can be picked from a test address book. Each invalid contact field is reported by
 * alert, and a valid submission opens the payment screen with the order.
 */
package com.vallanor.impay.bus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.vallanor.impay.TestServer;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.fx.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BusFillTableOneActivityTest extends BusScreens {

	/** 通讯录替身: 联系人 7 是 李四 +8613712345678 */
	public static class Contacts extends ContentProvider {
		/**
		 * Serves both lookups of a contact pick. With no selection args it returns one _id row
		 * holding the URI's last path segment. With args it returns the phone and name row only
		 * when the first arg is "7", and an empty cursor otherwise.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(a == null ? new String[] { "_id" } : new String[] { "data1", "display_name" });
			c.addRow(a == null ? new Object[] { u.getLastPathSegment() } : new Object[] { "+8613712345678", "李四" });
			return a == null || a[0].equals("7") ? c : new MatrixCursor(new String[0]);
		}

		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static String totals(BusFillTableOneActivity f) {
		return shown(f, R.id.train_price_all) + " " + shown(f, R.id.train_price_daigou);
	}

	static void delete(ListView l, int row) {
		// Builds a fresh row and clicks its delete icon. This works because the click listener is
		// bound in getView.
		l.getAdapter().getView(row, null, l).findViewById(R.id.iv_delete).performClick();
	}

	@Test
	public void passengersContactAndSubmitOpenThePayment() throws Exception {
		BusFillTableOneActivity f = fill("北京", "天津", 2);
		assertTrue(text(f.findViewById(R.id.coachNo).getRootView())
				.contains("BJ105 北京四惠 " + DATE + " 天津通莎 15:20 票价:45 车型:中型高级 "));
		passengers(f, -1, "王五", "赵六");
		ListView l = f.findViewById(R.id.lv_passenger);
		assertEquals("王五 " + PHONE + " 身份证 110101********1234 ", row(l, 0));
		// Two passengers on the 45-yuan coach give a fare total of 90.0 and a fee of 5 each, 10.
		assertEquals("90.0元 10元", totals(f));
		delete(l, 0);
		assertEquals("赵六 45.0元 5元", row(l, 0).substring(0, 3) + totals(f));
		// Registers the provider under the contacts authority so the activity's lookups reach it.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		click(f, R.id.btnmr_add);
		Intent pick = next(f);
		// Answers the pick with a contact URI ending in 7, the only id the provider resolves.
		shadowOf(f).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "7")));
		// The "+86" prefix returned by the provider is dropped from the shown number.
		assertEquals("李四 13712345678", shown(f, R.id.et_recv_phoneName) + " " + shown(f, R.id.et_recv_phoneNumber));
		type(f, R.id.et_recv_cardNumber, PID);
		click(f, R.id.btn_train_submit);
		TestServer.await(() -> shadowOf(f).peekNextStartedActivity() != null);
		PayInfo pay = (PayInfo) next(f).getSerializableExtra("payInfo");
		// One passenger is left, so the amount is 45 fare + 5 fee = 50.00. The order number is YJ
		// followed by 18 digits.
		assertTrue(pay.getOrderDesc(), (pay.getProductType() + pay.getTransactAmount() + pay.getOrderDesc()).matches("汽车票订单50.00YJ\\d{18}"));
	}

	@Test
	public void eachWrongFieldShowsItsMessage() throws Exception {
		BusFillTableOneActivity f = fill("北京", "天津", 0);
		// Cases follow the form's check order. The last one passes every contact check and fails
		// only because no passenger was added.
		String[] cases = { ",1,1,联系人姓名不能为空!", "张san,1,1,联系人姓名只能是中文!", "张三,,1,联系人电话不能为空!", "张三,1380000000,1,电话长度有误!",
				"张三," + PHONE + ",,联系人证件号不能为空!", "张三," + PHONE + ",110101199001011,证件号长度不正确!", "张三," + PHONE + ",1101011990010112,请添加乘客信息!" };
		for (String c : cases) {
			// A limit of -1 keeps trailing empty strings, so an empty field is typed as empty.
			String[] v = c.split(",", -1);
			type(f, R.id.et_recv_phoneName, v[0]);
			type(f, R.id.et_recv_phoneNumber, v[1]);
			type(f, R.id.et_recv_cardNumber, v[2]);
			click(f, R.id.btn_train_submit);
			assertEquals(v[3], alert());
		}
		// None of the invalid submissions may start another screen.
		assertNull(next(f));
	}

	@Test
	public void totalsFollowThePassengerCount() throws Exception {
		BusFillTableOneActivity f = fill("北京", "天津", 0);
		passengers(f, -1, "王五", "赵六", "孙七");
		assertEquals("150.0元 15元", totals(f));
		passengers(f, 0);
		assertEquals("100.0元 10元", totals(f));
		ListView l = f.findViewById(R.id.lv_passenger);
		// Deleting the higher row first keeps index 0 valid. Once no passenger is left, the total
		// is hidden.
		delete(l, 1);
		delete(l, 0);
		assertEquals(View.INVISIBLE, f.findViewById(R.id.train_price_all).getVisibility());
	}
}
