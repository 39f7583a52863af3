/*
 * Lets the user pick a bus departure or arrival city, either from a server-supplied list grouped
 * under letter headers or by typing into an autocomplete box, and hands the choice back to the
 * caller as the activity result. initUI reads cityType from the launching extras and starts the
 * matching query. handleResult parses the reply into dataList, appends it to totalList for the
 * autocomplete, and builds a BusCityChooseAdapter for the list. Both jumpToBase overloads write
 * their keys into the same bundle taken from the launching intent, set RESULT_OK and finish.
 */
package com.vallanor.impay.bus;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.parser.ParseException;

/**
 * 汽车票城市选择
 * 
 */
public class BusChooseCityActivity extends BaseActivity{
	
	private TextView overlay;
	private ListView listView;
	private AutoCompleteTextView autoComplete;
	AutoCityAdapter autoAdapter;
	BusCityChooseAdapter chooseAdapter;
	
	/**
	 * Cities from the latest reply. The list rows are built from it with header rows inserted, so
	 * a list position is usually greater than the matching dataList index.
	 */
	private List<City> dataList;
	private List<City> cities;
	/**
	 * Backs the autocomplete adapter, which holds this very list, so replies must be appended in
	 * place rather than assigned.
	 */
	private List<City> totalList = new ArrayList<City>();
	private List<City> totalList2 = new ArrayList<City>();
	
	/**
	 * Starts false, so onScroll calls made while the list first lays out do not show the overlay.
	 * It turns true on the first scroll-state change and stays true.
	 */
	boolean visible ;
	private char currPin = '0';
	Intent intent ;
	/**
	 * 2 requests departure cities and 1 arrival cities; jumpToBase also handles 6 by writing
	 * delivery keys.
	 */
	private int cityType;//出发城市，到达城市控制码
	private String departCity;//出发城市
	
	Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_bus_city);
		initUI();
	}

	/**
	 * 初始化界面数据
	 */
	public void initUI() {
		initNetwork();
		initTitle(R.string.title_choose_city);
		dataList = new ArrayList<City>();
		intent = this.getIntent();
		bundle=intent.getExtras();
		// Bundle.getInt returns 0 for a missing key, and then no query is sent.
		cityType=bundle.getInt("cityType");
		requestData(cityType);
		overlay = (TextView) View.inflate(this, R.layout.overlay, null);
		// The letter overlay sits in the window, not in the layout, so it floats over the list. It
		// is not focusable or touchable so list touches pass through. onDestroy removes it, however
		// the chooser is left.
		getWindowManager().addView(
				overlay,
				new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
						LayoutParams.FLAG_NOT_FOCUSABLE
								| LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT));

		listView = (ListView) findViewById(R.id.list);
		listView.setFastScrollEnabled(true);
		// The cast holds because totalList is created as an ArrayList. Later addAll calls in
		// handleResult reach the suggestions through autoAdapter.notifyDataSetChanged.
		autoAdapter = new AutoCityAdapter(this, (ArrayList<City>) totalList, 10);
		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoComplete);
		autoComplete.setAdapter(autoAdapter);
		// Suggestions appear after the first typed character.
		autoComplete.setThreshold(1);

		autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				City city = (City) autoAdapter.getItem(position);
				autoComplete.setText(city.getRegion());
				jumpToBase(city);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				visible = true;
				if (scrollState == SCROLL_STATE_IDLE){
					overlay.setVisibility(View.INVISIBLE);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// firstVisibleItem counts header rows but indexes dataList, so the size check
				// keeps the lookup in range. A region code "beijing" shows "B".
				if (visible && dataList.size() > firstVisibleItem) {
					overlay.setTextSize(70);
					overlay.setText(dataList.get(firstVisibleItem).getRegion_code()
							.substring(0, 1).toUpperCase());
					overlay.setVisibility(View.VISIBLE);
				}
				
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The row text is either a header letter or a city name; jumpToBase tells them
				// apart.
				jumpToBase(listView.getItemAtPosition(position).toString(),
						position);
			}
		});
		
	}
	public void showAlertDialog(String message){
		new AlertDialog.Builder(this)
		.setTitle("提示信息")
		.setMessage(message)
		.setNegativeButton("确定", null)
		.show();
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The doAction set in requestData decides which parser reads the reply.
		if(payInfo.getDoAction().equals("YJCarDepQuery")){
			System.out.println("jsonStr---> "+xmlData.getJSONData());
			BusCityResponse response=new BusCityResponse();
			try {
				response.parseJsonStr(xmlData.getJSONData());
				// BusCityResponse sets a message only when RESULT is "1111". The dialog is shown
				// instead, and the list stays as it was.
				if(response.getMessage()!=null&&!response.getMessage().equals("")){
					showAlertDialog(response.getMessage());
				}else{
					dataList=response.getCitys();
					totalList.addAll(dataList);
					chooseAdapter = new BusCityChooseAdapter(this, dataList);
					listView.setAdapter(chooseAdapter);
					chooseAdapter.notifyDataSetChanged();
					autoAdapter.notifyDataSetChanged();
				}
			
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else if(payInfo.getDoAction().equals("YJCarArrQuery")){
			
			System.out.println(xmlData.getJSONData());
			BusArrCityResponse response=new BusArrCityResponse();
			try {
				
				// Unlike the departure branch, no failure message is checked here.
				response.parseJsonStr(xmlData.getJSONData());

				dataList=response.getCitys();
			
				totalList.addAll(dataList);
				chooseAdapter = new BusCityChooseAdapter(this, dataList);
				listView.setAdapter(chooseAdapter);
				chooseAdapter.notifyDataSetChanged();
				autoAdapter.notifyDataSetChanged();
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	private void requestData(int cityType){
		// Departure cities are queried with no parameter. Arrival cities are queried for the
		// departCity passed in the extras, URL-encoded as "dep".
		if(cityType==2){//出发城市
			payInfo.setDoAction("YJCarDepQuery");
			startAction(getResources().getString(R.string.query_depart), false);
		}else if(cityType==1){//到达城市
			departCity=bundle.getString("departCity");
			payInfo.setDoAction("YJCarArrQuery");
			try {
				this.AddHashMap("dep", URLEncoder.encode(departCity,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			startAction(getResources().getString(R.string.query_arr), false);
		}
	}
	
	private void jumpToBase(String cityName, int position) {
		// A header row (one letter, or 热门城市, as BusCityChooseAdapter styles it) is no city: a tap
		// on it returns nothing and the list stays open.
		if (cityName != null && cityName.length() > 1 && !cityName.equals("热门城市")) {
			String cityCode="";
			// The airport values are never filled, so empty strings are returned under the airport
			// keys.
			String airPortCode="";
			String airPortName="";
			// Header rows make adapter positions run past dataList. For example, three cities
			// under two letters give five rows, and tapping row 4 clamps the position to 2.
			if(position>=dataList.size()){
				position=dataList.size()-1;
			}
			// Header rows shift each name later in the list than in dataList, so the 21 preceding
			// entries are searched; a city's own entry is reached before index 0. If there is no
			// match, cityCode stays "".
			if(!cityName.equals(dataList.get(position).getRegion())){
				for(int i=-1;i>=-21;i--){
					if (cityName.equals(dataList.get(position+i).getRegion())) {
						cityCode=dataList.get(position+i).getRegion_code();
						break;
					}
				}
			}else {
				cityCode=dataList.get(position).getRegion_code();	
			}
			if(cityType==2){
				bundle.putString("departureCityName", cityName);
				bundle.putString("departureCityCode", cityCode);
				bundle.putString("departureAPCode", airPortCode);
				bundle.putString("departureAPPort", airPortName);
			}else if(cityType==1){
				bundle.putString("arrivalCityName", cityName);
				bundle.putString("arrivalCityCode", cityCode);
				bundle.putString("arrivalAPCode", airPortCode);
				bundle.putString("arrivalAPPort", airPortName);
			}else if(cityType==6){
				bundle.putString("deliveryCityName", cityName);
				bundle.putString("deliveryCityCode", cityCode);
			}
			// The result is the launching intent itself, so the caller gets back its own extras
			// plus the keys written above.
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 将选中的城市返回给上一页面
	 */
	private void jumpToBase(City city) {
		// The autocomplete path returns only a name and no city code. For cityType 6 it returns no
		// city key at all.
		if (cityType==2) {
			bundle.putString("departureCityName", city.getRegion());
		} else if (cityType==1){
			bundle.putString("arrivalCityName", city.getRegion());
		}
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// A view added to the window manager would outlive the activity, so it is removed here.
		getWindowManager().removeView(overlay);
		super.onDestroy();
	}
	
}
