/*
 * Exercises the shop search screen. A phone number typed into the auto-complete field and a tap on
 * btnSearch either opens ShopContentActivity with the shop and its commodity list, or shows a
 * toast. Non-blank searches go into the field's history adapter, newest first. History stored
 * under autocomplete_search_history in SETTINGINFOS is read when the screen opens.
 */
package com.vallanor.impay.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.vallanor.impay.TestServer;
import com.vallanor.impay.ui.fx.yjqb.R;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccessShopActivityTest {
	@Rule
	public TestServer server = new TestServer();
	private AccessShopActivity activity;
	private AutoCompleteTextView field;

	private void open() {
		// setupActivity brings the screen to resumed, so the history adapter is already filled
		// when field is read.
		activity = Robolectric.setupActivity(AccessShopActivity.class);
		field = activity.findViewById(R.id.autoTextView);
	}

	private void search(String phone, String toast) throws Exception {
		field.setText(phone);
		activity.findViewById(R.id.btnSearch).performClick();
		// Returns only once this toast is the latest, so each call checks its own outcome rather
		// than the previous one.
		TestServer.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ownerPhoneOpensShopWithCommodities() throws Exception {
		open();
		field.setText("13900000002");
		activity.findViewById(R.id.btnSearch).performClick();
		TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopContentActivity.class.getName(), intent.getComponent().getClassName());
		// Both extras use AccessShopActivity's key constants, and the commodity list arrives as a
		// serializable ArrayList.
		assertEquals("李四便利店", ((Shop) intent.getSerializableExtra(AccessShopActivity.key_search_shop)).getShopname());
		ArrayList<?> list = (ArrayList<?>) intent.getSerializableExtra(AccessShopActivity.key_search_shop_commdity_list);
		assertEquals(3, list.size());
		assertEquals("12.50", ((Commodity) list.get(0)).getCommodityprice());
	}

	@Test
	public void failedSearchesToastAndAreKeptNewestFirst() throws Exception {
		open();
		// A blank phone is rejected and not stored, while both non-blank numbers are, so the
		// adapter holds 2 entries with the last search at position 0.
		search(" ", "请输入手机号");
		search("13800000001", "没有查找到对应的福店!");
		search("3800000001", "网络异常查询失败");
		ListAdapter adapter = field.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("3800000001", adapter.getItem(0));
		// Losing and then regaining focus is what opens the history popup.
		field.clearFocus();
		field.requestFocus();
		assertTrue(field.isPopupShowing());
	}

	@Test
	public void historyOffersNewest50AndOrdersOpen() {
		StringBuilder his = new StringBuilder();
		// Stores 60,59,...,1 as a comma list; the screen offers only the first 50, starting at 60,
		// so the stored order is read as newest first.
		for (int i = 60; i > 0; i--) {
			his.append(i).append(',');
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE).edit()
				.putString("autocomplete_search_history", his.toString()).commit();
		open();
		assertEquals(50, field.getAdapter().getCount());
		assertEquals("60", field.getAdapter().getItem(0));
		// btn_add's intent is present right after the click, with no waiting.
		activity.findViewById(R.id.btn_add).performClick();
		assertEquals(MyOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
