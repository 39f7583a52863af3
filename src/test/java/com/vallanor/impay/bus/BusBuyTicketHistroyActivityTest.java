/*
 * Tests the bus purchase history screen, opened from the query screen's history button, and the
 * response parser that splits its pipe-separated fields.
 */
package com.vallanor.impay.bus;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.vallanor.impay.ui.fx.yjqb.R;

import java.util.*;

import org.junit.Test;

public class BusBuyTicketHistroyActivityTest extends BusScreens {

	/**
	 * Follows the real navigation: open the query screen, tap history, then open the activity that
	 * tap started.
	 */
	static BusBuyTicketHistroyActivity history() {
		BusQueryActivity q = open(BusQueryActivity.class, null);
		click(q, R.id.btn_bus_his);
		return open(BusBuyTicketHistroyActivity.class, next(q));
	}

	@Test
	public void listsThePhonesOrdersAndOpensOne() throws Exception {
		order("北京", "天津", 0, "王五");
		String id = order("上海", "杭州", 1, "赵六").getOrderDesc();
		BusBuyTicketHistroyActivity h = history();
		ListView l = loaded(h, R.id.list);
		assertEquals(2, l.getCount());
		assertEquals("出发城市: 上海 目的城市: 杭州 车次: SH303 发车时间: " + DATE + " 11:15 票价: 62 ", row(l, 1));
		l.performItemClick(null, 1, 0);
		Intent d = next(h);
		// The detail intent carries the tapped position and the whole reply JSON, which includes
		// the order id.
		assertEquals(1, d.getIntExtra("position", 0));
		assertTrue(d.getStringExtra("jsonData").contains(id));
	}

	@Test
	public void noOrderShowsTheServersMessageAndOkCloses() throws Exception {
		BusBuyTicketHistroyActivity h = history();
		loaded(h, R.id.list);
		assertEquals("暂无购票记录", alert());
		alertButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(h.isFinishing());
	}

	@Test
	public void emptyReplyAddsNoRow() throws Exception {
		order("北京", "天津", 0, "王五");
		BusBuyTicketHistroyActivity h = history();
		ListView l = loaded(h, R.id.list);
		// A reply with null JSON data must leave the one existing row in place.
		h.handleResult(reply(null));
		assertEquals(1, l.getCount());
	}

	@Test
	public void historyResponseSplitsItsFields() throws Exception {
		BusBuyHisResponse r = new BusBuyHisResponse();
		List<String[]> p = r.getListStrings("王五|1101|138|身份证|成人,赵六||139|护照|儿童");
		// Records are split on commas and fields on '|', with empty fields kept. The second
		// record's empty ID field therefore shows as two spaces in the join.
		assertEquals("王五 1101 138 身份证 成人|赵六  139 护照 儿童", String.join(" ", p.get(0)) + "|" + String.join(" ", p.get(1)));
		String[] f = r.getStrings("A1|北京|北京站||天津站|d|t|50");
		// Copying to length 9 pads with null, so the trailing "null" proves exactly 8 fields,
		// including the empty fourth one.
		assertEquals("A1,北京,北京站,,天津站,d,t,50,null", String.join(",", Arrays.copyOf(f, 9)));
		r.parseBusTicket("{\"resultBean\":{\"RESULT\":\"1111\",\"RESULT_MSG\":\"无\"}}");
		// A failure code keeps the server's code and message and yields no tickets.
		assertEquals("1111 无 0", r.getCode() + " " + r.getMessage() + " " + r.getBusTickets().size());
	}
}
