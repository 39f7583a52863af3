/*
 * Tests the bus query screen's departure-date limits and the rule that cities are chosen in order
 * before querying. Also checks DateUtils' calendar-day count and weekday names.
 */
package com.vallanor.impay.bus;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;

import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BusQueryActivityTest extends BusScreens {

	static String day(int plus) {
		// Matches the screen's date label, e.g. "2024-02-29 星期四", with Chinese weekday names.
		return LocalDate.now().plusDays(plus).format(DateTimeFormatter.ofPattern("yyyy-MM-dd EEEE", Locale.CHINA));
	}

	@Test
	public void departureDateIsTomorrowAndPicksStayInTheSaleWindow() {
		BusQueryActivity q = open(BusQueryActivity.class, null);
		assertEquals(day(1), shown(q, R.id.tvfq_depart_time_content));
		// Each pair is days picked and days expected. A past date snaps to today, 18 days ahead is
		// kept, and 30 snaps back to 18.
		int[][] picks = { { -3, 0 }, { 18, 18 }, { 30, 18 } };
		for (int[] p : picks) {
			click(q, R.id.btnfq_depart_time);
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			LocalDate t = LocalDate.now().plusDays(p[0]);
			// DatePicker months start at zero, hence the minus one.
			d.updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
			d.onClick(d, DatePickerDialog.BUTTON_POSITIVE);
			assertEquals(day(p[1]), shown(q, R.id.tvfq_depart_time_content));
		}
	}

	@Test
	public void citiesMustBeChosenInOrderBeforeQuerying() {
		BusQueryActivity q = open(BusQueryActivity.class, null);
		click(q, R.id.btnfq_arrive_city);
		assertEquals("请先选择出发城市", alert());
		pick(q, R.id.btnfq_depart_city, "departureCityName", "北京");
		click(q, R.id.btn_add);
		assertEquals("请输入到达城市", alert());
		pick(q, R.id.btnfq_arrive_city, "arrivalCityName", "天津");
		click(q, R.id.btn_add);
		BusQryInfo info = (BusQryInfo) next(q).getSerializableExtra("busQryInfo");
		// With no date picked, the query carries tomorrow's date.
		assertEquals("北京-天津 " + day(1), info.getStartCity() + "-" + info.getArrawCity() + " " + info.getStartTime());
		click(q, R.id.btn_bus_his);
		assertEquals(BusBuyTicketHistroyActivity.class.getName(), next(q).getComponent().getClassName());
	}

	@Test
	public void dateUtilsCountsCalendarDaysAndNamesWeekdays() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Nine hours across midnight count as 1, the same day as 0, backwards as -2, and the 2024
		// leap year as 366. SimpleDateFormat and DateUtils both use the default time zone.
		String[][] spans = { { "2024-02-28 15:00", "2024-02-29 00:00", "1" }, { "2024-03-01 00:00", "2024-03-01 23:59", "0" },
				{ "2024-03-01 08:00", "2024-02-28 23:00", "-2" }, { "2024-01-01 12:00", "2025-01-01 11:00", "366" } };
		for (String[] s : spans)
			assertEquals(s[2], "" + DateUtils.getIntervalDays(f.parse(s[0]), f.parse(s[1])));
		// 2024-02-29 is a Thursday, 2023-01-01 a Sunday and 2024-12-30 a Monday.
		assertEquals("星期四星期日星期一", DateUtils.getWeek("2024-02-29") + DateUtils.getWeek("2023-01-01") + DateUtils.getWeek("2024-12-30"));
	}
}
