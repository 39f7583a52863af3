/*
 * Tests the bus order detail screen reached from purchase history. It must show the chosen order's
 * route, fare, totals, contact and passengers.
 */
package com.vallanor.impay.bus;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.vallanor.impay.ui.fx.yjqb.R;

import org.junit.Test;

public class BusBuyHisDetailActivityTest extends BusScreens {

	@Test
	public void showsTheChosenOrder() throws Exception {
		order("北京", "天津", 0, "王五");
		order("上海", "杭州", 1, "赵六", "孙七");
		BusBuyTicketHistroyActivity h = BusBuyTicketHistroyActivityTest.history();
		// Taps the second order, the one with two passengers, so the detail must show a count of 2
		// and a total of 124 = 2 × 62.
		loaded(h, R.id.list).performItemClick(null, 1, 0);
		BusBuyHisDetailActivity d = open(BusBuyHisDetailActivity.class, next(h));
		String[] seen = { "出发地: 上海(上海南站)", "目的地: 杭州(杭州汽车南站)", "车次: SH303", "票价: 62元",
				"发车时间: " + DATE + " 11:15", "数量: 2", "总价: 124元", "联系人: 张三",
				"证件号: " + PID, "电话: " + PHONE };
		int[] ids = { R.id.departAdd, R.id.arrAdd, R.id.coashNo, R.id.price, R.id.dateAndTime, R.id.num, R.id.totalPrice,
				R.id.contactName, R.id.contactPidNo, R.id.contactMobel };
		for (int i = 0; i < ids.length; i++)
			assertEquals(seen[i], shown(d, ids[i]));
		ListView l = d.findViewById(R.id.passlist);
		// Row 1 of the passenger list is the order's second passenger.
		assertEquals("乘客: 孙七 证件类型: 身份证 证件号: " + PID + " 电话: " + PHONE + " ", row(l, 1));
	}

	@Test
	public void totalKeepsTheJiao() throws Exception {
		order("天津", "北京", 1, "王五", "赵六");
		BusBuyTicketHistroyActivity h = BusBuyTicketHistroyActivityTest.history();
		loaded(h, R.id.list).performItemClick(null, 0, 0);
		// Two passengers on this route must total exactly 91 yuan.
		assertEquals("总价: 91元", shown(open(BusBuyHisDetailActivity.class, next(h)), R.id.totalPrice));
	}
}
