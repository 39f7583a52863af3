/*
 * Tests the bus city chooser opened from the query screen. It covers picking a departure by typed
 * initials, picking an arrival from a list narrowed to the departure, the autocomplete filter, and
 * the failure message of the city reply. A chosen city reaches the query screen when the chooser's
 * result is replayed into it.
 */
package com.vallanor.impay.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.*;

import com.vallanor.impay.TestServer;
import com.vallanor.impay.ui.fx.yjqb.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BusChooseCityActivityTest extends BusScreens {

	static String rows(ListView l) {
		String s = "";
		// Items are joined with a trailing comma, so rows a and b give "a,b,".
		for (int i = 0; i < l.getCount(); i++)
			s += l.getItemAtPosition(i) + ",";
		return s;
	}

	static BusChooseCityActivity chooser(BusQueryActivity q, int button, String rows) throws Exception {
		click(q, button);
		// peek leaves the started intent queued, so back() can later take it as the request being
		// answered.
		BusChooseCityActivity c = open(BusChooseCityActivity.class, shadowOf(q).peekNextStartedActivity());
		assertEquals(rows, rows(loaded(c, R.id.list)));
		return c;
	}

	static void back(BusQueryActivity q, BusChooseCityActivity c) {
		// Hands the chooser's result code and intent to the query screen as the answer to the
		// intent it started.
		shadowOf(q).receiveResult(next(q), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	@Test
	public void typedDepartureComesBackAndResetsTheArrival() throws Exception {
		BusQueryActivity q = query("北京", "天津");
		BusChooseCityActivity c = chooser(q, R.id.btnfq_depart_city, "B,北京,G,广州,S,上海,T,天津,");
		AutoCompleteTextView auto = c.findViewById(R.id.autoComplete);
		// Mixed-case initials must still match exactly one city.
		auto.setText("sH");
		TestServer.await(() -> auto.getAdapter().getCount() == 1);
		auto.getOnItemClickListener().onItemClick(null, null, 0, 0);
		back(q, c);
		// Picking a new departure resets the chosen arrival to the prompt.
		assertEquals("上海 请选择", shown(q, R.id.tvfq_depart_city_content) + " " + shown(q, R.id.tvfq_arrive_city_content));
	}

	@Test
	public void arrivalsFollowTheDepartureAndATapReturnsOne() throws Exception {
		BusQueryActivity q = query("上海", null);
		BusChooseCityActivity c = chooser(q, R.id.btnfq_arrive_city, "H,杭州,N,南京,");
		((ListView) c.findViewById(R.id.list)).performItemClick(null, 2, 0);
		// Position 2 is the "N" header, so tapping it neither finishes the screen nor sets a
		// result.
		assertEquals("false null", c.isFinishing() + " " + shadowOf(c).getResultIntent());
		((ListView) c.findViewById(R.id.list)).performItemClick(null, 1, 0);
		assertEquals("杭州hz", shadowOf(c).getResultIntent().getStringExtra("arrivalCityName") + shadowOf(c).getResultIntent().getStringExtra("arrivalCityCode"));
		back(q, c);
		assertEquals("杭州", shown(q, R.id.tvfq_arrive_city_content));
	}

	@Test
	public void autoCityAdapterMatchesNameOrInitialsUpToMax() throws Exception {
		ArrayList<City> cities = new ArrayList<City>();
		AutoCityAdapter a = new AutoCityAdapter(RuntimeEnvironment.getApplication(), cities, 2);
		for (String d : "sh上海,sjz石家庄,sz深圳,bj北京".split(",")) {
			City c = new City();
			// \\W strips the Chinese characters and \\w strips the ASCII letters, so "sh上海" gives
			// code "sh" and region "上海".
			c.setRegion_code(d.replaceAll("\\W", ""));
			c.setRegion(d.replaceAll("\\w", ""));
			cities.add(c);
		}
		// With a limit of 2, "S" matches three codes but only the first two are kept. "北" matches
		// by name, and "x" matches nothing.
		String[][] cases = { { "S", "上海石家庄" }, { "sj", "石家庄" }, { "北", "北京" }, { "x", "" } };
		for (String[] k : cases) {
			boolean[] done = { false };
			// Filtering runs off the main thread. The listener flags completion, and await pumps
			// the looper until the flag is set.
			a.getFilter().filter(k[0], n -> done[0] = true);
			TestServer.await(() -> done[0]);
			String s = "";
			for (int j = 0; j < a.getCount(); j++)
				s += ((City) a.getItem(j)).getRegion();
			assertEquals(k[1], s);
		}
	}

	@Test
	public void departureFailureGivesAMessage() throws Exception {
		BusCityResponse r = new BusCityResponse();
		r.parseJsonStr("{\"resultBean\":{\"RESULT\":\"1111\",\"RESULT_MSG\":\"x\"}}");
		// A failure result gives a fixed retry message instead of the server's text, and no
		// cities.
		assertEquals("查询失败,请稍后重试" + 0, r.getMessage() + r.getCitys().size());
	}
}
