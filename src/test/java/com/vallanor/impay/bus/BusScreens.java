/*
 * Shared base for the bus ticket tests. It runs under Robolectric with the TestServer rule and
 * stores a bound phone and name in SETTINGINFOS before each test. Its helpers open screens the way
 * the app navigates, mostly by passing on the intent the previous screen started through next().
 * query picks cities, fill opens the coach list and clicks a row, passengers adds travellers, and
 * order submits and returns the PayInfo handed on. The text helpers flatten views into strings so
 * rows can be compared whole.
 */
package com.vallanor.impay.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.vallanor.impay.TestServer;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.train.TrainPassengerListActivity;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

/** 汽车票测试共用: 替身服务器, 按应用的跳转打开界面, 读取显示 */
@RunWith(RobolectricTestRunner.class)
public abstract class BusScreens {
	/**
	 * DATE is tomorrow's ISO date from LocalDate.toString, computed when the class loads, so
	 * assertions on departure dates hold on any day.
	 */
	static final String PID = "110101199001011234", PHONE = "13800000001", DATE = java.time.LocalDate.now().plusDays(1) + "";
	@Rule
	public TestServer server = new TestServer();

	@Before
	public void bindPhone() {
		// commit() writes synchronously, so screens opened right after this already read the bound
		// phone.
		RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE).edit().putString("BINDPHONENUM", PHONE)
				.putString("realName", "张三").commit();
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() runs create, start, postCreate, resume and visible, so the returned screen has
		// finished its start-up code.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Intent next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so a second call on the same
		// screen gives the following start or null.
		return shadowOf(a).getNextStartedActivity();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText() + "";
	}

	static String text(View v) {
		// Each TextView adds its text plus a space, depth first in child order, so a row holding
		// texts A and B yields "A B "; expected row strings therefore end in a space.
		String s = v instanceof TextView ? ((TextView) v).getText() + " " : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static String row(ListView l, int i) {
		// Inflates a fresh row from the adapter, independent of what the ListView has laid out.
		return text(l.getAdapter().getView(i, null, l));
	}

	static ListView loaded(Activity a, int id) throws Exception {
		ListView l = a.findViewById(id);
		// Idles the screen through TestServer so the list content is in place before the caller
		// reads it.
		TestServer.idle(a);
		return l;
	}

	/** 服务器的一个 0000 应答, json 为 null 时没有 JSONData */
	static EpaymentXMLData reply(String json) throws Exception {
		// With json null the body carries only resultValue 0000, which lets tests check that a
		// missing JSONData is ignored.
		String data = json == null ? "" : "<JSONData>" + json + "</JSONData>";
		// Encoded as UTF-8 so non-ASCII JSON reaches the parser intact.
		return new EpaymentXMLData(new java.io.ByteArrayInputStream(("<EpaymentXML><resultValue>0000</resultValue>" + data + "</EpaymentXML>").getBytes("UTF-8")));
	}

	static String alert() {
		// Reads the most recently shown dialog; if none has been shown yet, the call on a null
		// dialog throws.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void alertButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling the main looper runs whatever the click posted, such as the handler that finishes
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static BusQueryActivity query(String dep, String arr) {
		BusQueryActivity q = open(BusQueryActivity.class, null);
		pick(q, R.id.btnfq_depart_city, "departureCityName", dep);
		// arr may be null to pick only the departure city.
		if (arr != null)
			pick(q, R.id.btnfq_arrive_city, "arrivalCityName", arr);
		return q;
	}

	static void pick(Activity q, int button, String key, String city) {
		click(q, button);
		// Answers the picker's intent with RESULT_OK, so the query screen's onActivityResult
		// receives the city under the given key.
		shadowOf(q).receiveResult(next(q), Activity.RESULT_OK, new Intent().putExtra(key, city));
	}

	static BusFillTableOneActivity fill(String dep, String arr, int row) throws Exception {
		BusQueryActivity q = query(dep, arr);
		click(q, R.id.btn_add);
		BusQueryInfoActivity info = open(BusQueryInfoActivity.class, next(q));
		// row is the 0-based position in the loaded coach list; the click starts the order form.
		loaded(info, R.id.bus_query_list).performItemClick(null, row, 0);
		return open(BusFillTableOneActivity.class, next(info));
	}

	/** 乘客列表界面: 删去第 remove 位(-1 不删), 加入 names, 确定 */
	static void passengers(BusFillTableOneActivity f, int remove, String... names) {
		// The passenger list intent is kept so its result can be routed back against the same
		// request.
		click(f, R.id.rlft1_sub04);
		Intent i = next(f);
		TrainPassengerListActivity p = open(TrainPassengerListActivity.class, i);
		// remove is a list position; any negative value skips deletion, and the positive dialog
		// button confirms it.
		if (remove >= 0) {
			((ListView) p.findViewById(R.id.lv_passengers)).performItemClick(null, remove, 0);
			alertButton(DialogInterface.BUTTON_POSITIVE);
		}
		// Every added passenger gets the same PID and PHONE, so only names differ between them.
		for (String n : names) {
			type(p, R.id.et_passenger_name, n);
			type(p, R.id.et_passenger_pid, PID);
			type(p, R.id.et_passenger_mobile, PHONE);
			click(p, R.id.btn_passenger_add);
		}
		click(p, R.id.btn_passenger_confirm);
		// Delivers the passenger screen's result code and intent back to the form, as if it had
		// finished and returned.
		shadowOf(f).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	static PayInfo order(String dep, String arr, int row, String... names) throws Exception {
		BusFillTableOneActivity f = fill(dep, arr, row);
		passengers(f, -1, names);
		type(f, R.id.et_recv_cardNumber, PID);
		click(f, R.id.btn_train_submit);
		// The next screen does not start at once after submitting, so the test waits until one has
		// started before reading payInfo.
		TestServer.await(() -> shadowOf(f).peekNextStartedActivity() != null);
		return (PayInfo) next(f).getSerializableExtra("payInfo");
	}
}
