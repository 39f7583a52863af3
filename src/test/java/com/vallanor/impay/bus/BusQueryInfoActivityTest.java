/*
 * Drives the bus coach list screen from a real query screen. coaches() picks both cities through
 * BusScreens, presses search and opens BusQueryInfoActivity with the intent the query screen
 * started. The tests then read the loaded rows, follow a row click to the order intent and feed
 * handleResult hand-built replies. They also call the response parser directly to cover its
 * failure branches.
 */
package com.vallanor.impay.bus;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.ListView;

import com.vallanor.impay.ui.fx.yjqb.R;

import org.junit.Test;

public class BusQueryInfoActivityTest extends BusScreens {

	/**
	 * Opening with next(q) gives the info screen exactly the extras the query screen put in its
	 * intent, so both cities must be picked before btn_add.
	 */
	static BusQueryInfoActivity coaches(String dep, String arr) {
		BusQueryActivity q = query(dep, arr);
		click(q, R.id.btn_add);
		return open(BusQueryInfoActivity.class, next(q));
	}

	@Test
	public void listsTheRoutesCoachesAndOpensTheOrderForm() throws Exception {
		BusQueryInfoActivity a = coaches("北京", "天津");
		ListView l = loaded(a, R.id.bus_query_list);
		assertEquals(3, l.getCount());
		assertEquals("北京四惠- 天津通莎 45元 车次:BJ105 15:20 中型高级 ", row(l, 2));
		l.performItemClick(null, 2, 0);
		// The chosen coach reaches the next screen as a serializable extra under bus_query_info,
		// and its departure date must equal DATE, tomorrow's date.
		BusCoach c = (BusCoach) next(a).getSerializableExtra("bus_query_info");
		assertEquals("BJ105 " + DATE + " BJ02", c.getCoachNO() + " " + c.getDptDate() + " " + c.getStationCode());
	}

	@Test
	public void noCoachShowsTheServersMessageAndOkCloses() throws Exception {
		BusQueryInfoActivity a = coaches("广州", "北京");
		loaded(a, R.id.bus_query_list);
		assertEquals("没有符合条件的车次", alert());
		alertButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void noBodyIsSkippedAndABrokenOneShowsTheFailure() throws Exception {
		BusQueryInfoActivity a = coaches("北京", "天津");
		ListView l = loaded(a, R.id.bus_query_list);
		// A reply with no JSONData must leave the three loaded rows untouched, while the truncated
		// body after it must raise the failure alert.
		a.handleResult(reply(null));
		assertEquals(3, l.getCount());
		a.handleResult(reply("{\"resultBean\":"));
		assertEquals("查询失败,请稍后重试", alert());
	}

	@Test
	public void queryParserFailureBranches() throws Exception {
		// Each string completes the prefix built in the loop. A non-0000 result and a 0000 result
		// with code 1101 report the server's message with no coaches. A non-numeric optionType in
		// the second entry gives the generic failure but keeps the one coach parsed before it,
		// hence size 1.
		String[] json = { "\"1111\",\"RESULT_MSG\":\"系统忙\"}}", "\"0000\",\"RESULT_MSG\":{\"code\":1101,\"message\":\"无车次\"}}}",
				"\"0000\",\"RESULT_MSG\":{\"code\":1100,\"data\":[{\"optionType\":1,\"fee\":5},{\"optionType\":\"x\",\"fee\":5}]}}}" };
		String[] seen = { "系统忙 0", "无车次 0", "查询失败,请稍后重试 1" };
		for (int i = 0; i < json.length; i++) {
			BusQueryResponseMessage m = new BusQueryResponseMessage();
			m.parseJosnBody("{\"resultBean\":{\"RESULT\":" + json[i]);
			assertEquals(seen[i], m.getMessage() + " " + m.getBusCoachs().size());
		}
	}
}
