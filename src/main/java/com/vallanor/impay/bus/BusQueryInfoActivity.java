/*
 * Shows the coaches found for one search. On creation it reads the BusQryInfo extra, puts the date
 * and route in the title, and sends a "YJCarQuery" request with the bound phone number, the
 * URL-encoded cities and date, and page 1. handleResult parses the reply with
 * BusQueryResponseMessage and appends one row map per coach to listMaps, which backs a
 * SimpleAdapter; listMaps and the adapter are created after the request starts. Tapping a row
 * opens BusFillTableOneActivity with that coach.
 */
package com.vallanor.impay.bus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ParseException;

public class BusQueryInfoActivity extends BusBaseActivity {
	private BusQryInfo busQryInfo;
	/**
	 * Rows are added in list order, so a row position is the index into this list.
	 */
	private ArrayList<BusCoach> busCoachs;
	private ListView queryListView;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> listMaps;
	private TextView tv_title;
	private Button btn_info;
	private String departCity;
	private String arriveCity;
	private String departTime;

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// payInfo comes from the base class; only replies to the coach query are handled here.
		if (payInfo.getDoAction().equals("YJCarQuery")) {
			String jsonStr = xmlData.getJSONData();
			Log.i("-->YJCarQuery:", String.valueOf(jsonStr));
			// A null or empty reply leaves the list unchanged and shows nothing.
			if (!(jsonStr == null || jsonStr.equals(""))) {
				BusQueryResponseMessage busResponse = new BusQueryResponseMessage();
				try {
					busResponse.parseJosnBody(jsonStr);

					busCoachs = busResponse.getBusCoachs();
					// An empty list covers both failure and no coaches; the alert shows whatever
					// message the parser stored.
					if(busCoachs.size()==0){
						showAlertDialog(this,busResponse.getMessage());
					}else{
						convertMaps(busCoachs);
					}
					
					// 展示汽车车次
					adapter.notifyDataSetChanged();

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	
	private void convertMaps(ArrayList<BusCoach> busCoachs) {
		for (BusCoach busCoach : busCoachs) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Each key must match the SimpleAdapter's from array; the trailing "-" joins the two
			// station names on screen.
			map.put("dptStation", busCoach.getDptStation()+"-");
			map.put("arrStation", busCoach.getArrStation());
			map.put("coachNo", "车次:"+busCoach.getCoachNO());
			map.put("dptTime", busCoach.getDptTime());
			map.put("ticketPrice", busCoach.getTicketPrice()+"元");
			map.put("coachType", busCoach.getCoachType());
			listMaps.add(map);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_detail);

		initNetwork();

		initUIAndData();

	}

	public void initUIAndData() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		queryListView = (ListView) findViewById(R.id.bus_query_list);
		btn_info = (Button) findViewById(R.id.btn_info);
		btn_info.setVisibility(View.GONE);

		// Without this extra no request is sent and the list stays empty.
		busQryInfo = (BusQryInfo) getIntent().getSerializableExtra("busQryInfo");

		if (busQryInfo != null) {
			departTime = busQryInfo.getStartTime();
			departCity = busQryInfo.getStartCity();
			arriveCity = busQryInfo.getArrawCity();
			// Gives a title like "(date)Dep-Arr".
			tv_title.setText("(" + departTime + ")"+departCity+"-"+arriveCity);
			
			initNetWorkRequest();

		}

		listMaps = new ArrayList<Map<String, Object>>();

		adapter = new SimpleAdapter(this, listMaps,
				R.layout.list_items_businfo, new String[] { "dptStation",
						"arrStation", "coachNo", "dptTime", "ticketPrice",
						"coachType" }, new int[] { R.id.tv_dptStation,
						R.id.tv_arrStation, R.id.tv_coachNo, R.id.tv_dptTime,
						R.id.tv_ticket_price, R.id.tv_coachType });
		queryListView.setAdapter(adapter);
		queryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(BusQueryInfoActivity.this,
						BusFillTableOneActivity.class);
				// Uses the same index as the row because rows follow busCoachs order.
				intent.putExtra("bus_query_info", busCoachs.get(position));
				startActivity(intent);
			}
		});

	}

	private void initNetWorkRequest() {
		payInfo.setDoAction("YJCarQuery");
		// Falls back to an empty string when no bound phone number is stored.
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		try {
			// Every Java platform must support UTF-8, so the catch below is not expected to run.
			AddHashMap("arr", URLEncoder.encode(arriveCity, "utf-8"));
			AddHashMap("dep", URLEncoder.encode(departCity, "utf-8"));
			AddHashMap("date", URLEncoder.encode(departTime, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		AddHashMap("page", "1");
		startAction(getResources().getString(R.string.query_train_number),
				true);
	}

}
