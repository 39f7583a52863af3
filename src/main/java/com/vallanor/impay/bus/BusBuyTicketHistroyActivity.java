/*
 * Requests the purchase history for the bound phone number when the screen is created, then lists
 * the returned tickets. onCreate sets up networking, sends the request and then builds the list.
 * handleResult appends to the busTickets list and refreshes the adapter, both of which initUI
 * creates. Tapping a row opens the detail screen with the raw reply and the row index.
 */
package com.vallanor.impay.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.parser.ParseException;

/**
 * 汽车票购票记录
 * 
 */
public class BusBuyTicketHistroyActivity extends BusBaseActivity {

	private ListView list;
	private List<BusTicket> busTickets;
	private String jsonStr;
	BusBuyHisListAdapter adapter;

	@Override
	protected void handleResult(EpaymentXMLData result) {
		// Only the reply to the history query is handled here.
		if (payInfo.getDoAction().equals("YJCarTckHisQuery")) {
			System.out.println(result.getJSONData());
			// The raw reply is kept so the detail screen can parse the tapped record again by its
			// index.
			jsonStr = result.getJSONData();
			BusBuyHisResponse busHisResponse = new BusBuyHisResponse();
			try {
				busHisResponse.parseBusTicket(result.getJSONData());
				// On "1111" the server message is shown, and its button finishes this screen. An empty
				// reply leaves the code null and adds no record.
				if (busHisResponse.getCode() == null) {
				} else if (!busHisResponse.getCode().equals("1111")) {
					busTickets.addAll(busHisResponse.getBusTickets());
				} else {
					showAlertDialog(this, busHisResponse.getMessage());
				}
				// The adapter is refreshed only when there is at least one ticket to show.
				if (busTickets.size() != 0) {
					adapter.notifyDataSetChanged();
				}
			} catch (ParseException e) {
				e.printStackTrace();
				// A parse failure shows an alert whose button closes this screen.
				showAlertDialog(this, "查询失败,请稍后重试");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_buy_histroy);
		initTitle(R.string.bus_buy_histroy);
		initNetwork();
		initNetWorkData();
		initUI();
	}

	public void initNetWorkData() {
		payInfo.setDoAction("YJCarTckHisQuery");
		// The phone number is read from the BINDPHONENUM setting, or an empty string if that
		// setting is missing.
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		startAction(getResources().getString(R.string.query_buy_ticket_his), false);
	}

	public void initUI() {
		busTickets = new ArrayList<BusTicket>();
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("jsonData", jsonStr);
				// The row index matches the reply's array index because parseBusTicket adds
				// records in array order into a list that starts empty.
				bundle.putInt("position", position);
				Intent intent = new Intent(BusBuyTicketHistroyActivity.this, BusBuyHisDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		adapter = new BusBuyHisListAdapter(BusBuyTicketHistroyActivity.this, busTickets);
		list.setAdapter(adapter);

	}
}
