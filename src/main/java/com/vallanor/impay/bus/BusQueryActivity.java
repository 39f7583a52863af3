/*
 * Collects a bus ticket search made of a departure date, a departure city and an arrival city,
 * then opens the result list. Tapping the date opens a date picker, and the chosen day is bounded
 * by today and lastTime, then shown as a padded date plus weekday. Tapping a city opens
 * BusChooseCityActivity for a result, and nQueryType records which city is being picked so
 * onActivityResult fills the right label. The search button checks the three labels and sends them
 * as a BusQryInfo in the "busQryInfo" extra.
 */
package com.vallanor.impay.bus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.utils.DateUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.Calendar;
import java.util.Date;

/**
 * 汽车票查询界面
 */
public class BusQueryActivity extends BaseActivity implements View.OnClickListener {

	// ---选择城市类型---
	private int nQueryType = 0;
	Button btnfq_depart_time;
	Button btnfq_depart_city;
	Button btnfq_arrive_city;
	TextView tvfq_depart_time_content; // 出发时间
	TextView tvfq_depart_city_content; // 出发城市
	TextView tvfq_arrive_city_content; // 到达城市

	Button btn_add; // 查询按钮
	Button btn_bus_his;

	/**
	 * Replaced only by checkIsNull when all three labels pass, so a failed check leaves any
	 * earlier value in place.
	 */
	private BusQryInfo busInfo; // 汽车票查询条件

	// --预定义的出发城市、到达城市名称--
	private String departCity;
	private String arrCity;

	// -用于显示出发时间--
	Calendar c; // 用来初始化日期
	/**
	 * Year, zero-based month and day of the shown departure date; they also seed the date picker.
	 */
	int mYear;
	int mMonth;
	int mDay;

	/**
	 * Set once in initUI from DateUtils.addDay with 18, so the bounds do not move while the screen
	 * stays open.
	 */
	Date lastTime; // 用来设置查询的最大全局变量
	Date today; // 用来设置查询的最小全局变量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busquery);
		initTitle(R.string.bus_ticket);
		initNetwork();
		initUI();
	}

	public void initUI() {
		tvfq_depart_time_content = (TextView) findViewById(R.id.tvfq_depart_time_content);
		tvfq_depart_time_content.setOnClickListener(this);
		btnfq_depart_time = (Button) findViewById(R.id.btnfq_depart_time);
		btnfq_depart_time.setOnClickListener(this);

		
		tvfq_depart_city_content = (TextView) findViewById(R.id.tvfq_depart_city_content);
		// The "请选择" placeholder is also the not-chosen marker that checkIsNull and arr_city_choose
		// compare against, so the texts must match exactly.
		tvfq_depart_city_content.setText("请选择");
		tvfq_depart_city_content.setOnClickListener(depart_city_choose);
		btnfq_depart_city = (Button) findViewById(R.id.btnfq_depart_city);
		btnfq_depart_city.setOnClickListener(depart_city_choose);
		
		tvfq_arrive_city_content = (TextView) findViewById(R.id.tvfq_arrive_city_content);
		tvfq_arrive_city_content.setText("请选择");
		tvfq_arrive_city_content.setOnClickListener(arr_city_choose);
		btnfq_arrive_city = (Button) findViewById(R.id.btnfq_arrive_city);
		btnfq_arrive_city.setOnClickListener(arr_city_choose);

		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setText("查询");
		btn_add.setOnClickListener(this);
		
		btn_bus_his = (Button) findViewById(R.id.btn_bus_his);
		btn_bus_his.setOnClickListener(this);

		// The default date is tomorrow, and Calendar.add rolls over month ends: on 31 Jan it gives
		// mMonth 1 and mDay 1.
		c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		lastTime = DateUtils.addDay(DateUtils.getCalendar(new Date()), 18);
		today = new Date();
		
		// Fills the date label at once, so the date check passes unless the label is cleared.
		updateDisplay(tvfq_depart_time_content);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add: // 查询按钮
			// Returns true only when every field is filled, despite its name.
			boolean isNotNull = checkIsNull();
			if (isNotNull) {
				Intent intent = new Intent(this, BusQueryInfoActivity.class);
				intent.putExtra("busQryInfo", busInfo);
				startActivity(intent);
			}
			break;
		
		case R.id.tvfq_depart_time_content:
		case R.id.btnfq_depart_time: // 出发时间
			showTimeDialog();
			break;
		case R.id.btn_bus_his: //购票历史
			Intent intent = new Intent(this,BusBuyTicketHistroyActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查询时候的判断
	 * @return
	 */
	private boolean checkIsNull(){
		// Each failing field raises its own alert, so up to three dialogs can stack.
		boolean isOk = false;
		String depart_time = tvfq_depart_time_content.getText().toString().trim();
		String depart_city = tvfq_depart_city_content.getText().toString().trim();
		String arrive_city = tvfq_arrive_city_content.getText().toString().trim();	
		
		// The strings come from toString().trim(), so the null tests never decide anything; only
		// the empty and placeholder comparisons do.
		if (depart_time == null || depart_time.equals("")) {
			showAlertDialog("请输入出发时间!");
		}

		if (depart_city == null || depart_city.equals("请选择")) {
			showAlertDialog("请输入出发城市");
		}

		if (arrive_city == null || arrive_city.equals("请选择")) {
			showAlertDialog("请输入到达城市");
		}

		// Repeats the three tests as one condition: with a date set but the departure still "请选择",
		// the condition is false and isOk stays false.
		if (!((depart_time.equals("") || depart_time == null)
				|| (depart_city.equals("请选择") || depart_city == null) || (arrive_city
				.equals("请选择") || arrive_city == null))) {

			// 把汽车票查询条件封装到busInfo属性中
			busInfo = new BusQryInfo();
			// The label text still carries the weekday that updateDisplay appended, so that goes
			// into the query as well.
			busInfo.setStartTime(depart_time);
			busInfo.setStartCity(depart_city);
			busInfo.setArrawCity(arrive_city);
			isOk = true;
		}
		
	
		return isOk;		
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

	@Override
	/**
	 * 用户选择城市后返回
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both pickers use request code 0, so nQueryType, not requestCode, tells which label to
		// fill.
		switch (resultCode) {
		// ---成功---
		case RESULT_OK:
			if (data != null) {
				Bundle bundle = data.getExtras();
				// ---选择的是出发城市---
				if (nQueryType == 2) {
					tvfq_depart_city_content.setText(bundle
							.getString("departureCityName"));
					// Read back from the label because arr_city_choose sends it to the arrival
					// picker as "departCity".
					departCity =tvfq_depart_city_content.getText().toString();

					// ---清空到达城市---
					tvfq_arrive_city_content.setText("请选择");
					arrCity="请选择";

				}

				// ---选择的是到达城市---
				else if (nQueryType == 1) {
					tvfq_arrive_city_content.setText(bundle
							.getString("arrivalCityName"));
					arrCity=bundle
					.getString("arrivalCityName");
				}
			}
			break;

		// ---失败---
		case RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	private View.OnClickListener depart_city_choose = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// 2 marks the departure picker and matches the "cityType" extra sent with it.
			nQueryType = 2;
			Intent intent = new Intent(BusQueryActivity.this,
					BusChooseCityActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("cityType", 2);
			intent.putExtras(bundle);
			// ---跳转到BusChooseCityActivity---
			startActivityForResult(intent, 0);
		}
	};
	
	private View.OnClickListener arr_city_choose = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// An arrival can only be picked once a departure city replaces the placeholder.
			if (tvfq_depart_city_content.getText().toString().equals("请选择")) {
				showAlertDialog("请先选择出发城市");
			}else{
				nQueryType = 1;
				Intent intentCity = new Intent(BusQueryActivity.this,
						BusChooseCityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("cityType", 1);
				bundle.putString("departCity", departCity);
				intentCity.putExtras(bundle);
				// ---跳转到BusChooseCityActivity---
				startActivityForResult(intentCity, 0);
			}
		}
	};

	/**
	 * show dialog
	 * 
	 * @param message
	 */
	public void showAlertDialog(String message) {
		// A single button with no listener just dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("提示信息").setMessage(message)
				.setNegativeButton("确定", null).show();
	}
	
	/**
	 * 添加时间选择
	 */
	private void showTimeDialog() {
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The deprecated constructor takes the year minus 1900 and a zero-based
						// month, the same form the picker reports.
						Date d = new Date(year - 1900, monthOfYear, dayOfMonth);

						// A day at or before today falls back to today, a day beyond lastTime
						// falls back to lastTime, and any other day is kept.
						if (DateUtils.getIntervalDays(today, d) <= 0) {
							// Date.getYear counts from 1900, hence the +1900; getMonth is already
							// zero-based like mMonth.
							mYear = today.getYear() + 1900;
							mMonth = today.getMonth();
							mDay = today.getDate();

						} else if (DateUtils.getIntervalDays(lastTime, d) > 0) {
							mYear = lastTime.getYear() + 1900;
							mMonth = lastTime.getMonth();
							mDay = lastTime.getDate();
						} else {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;

						}

						updateDisplay(tvfq_depart_time_content);
					}
				}, mYear, mMonth, mDay);
		dialog.show();
	}

	/**
	 * 显示出发日期及星期
	 * 
	 * @param btn
	 */
	private void updateDisplay(TextView btn) {
		// mMonth is zero-based: mMonth 2 and mDay 5 give "-03-05" before the weekday is added.
		String strMonth = Integer.toString(mMonth + 1);
		if (strMonth.length() == 1) {
			strMonth = "0" + strMonth;
		}
		String strDay = Integer.toString(mDay);
		if (strDay.length() == 1) {
			strDay = "0" + strDay;
		}
		String strDate = mYear + "-" + strMonth + "-" + strDay;

		// DateUtils.getWeek gets the zero-padded text built above.
		String week = DateUtils.getWeek(strDate);
		strDate += " " + week;
		btn.setText(strDate);
	}

}
