/*
 * Collects contact details and passengers for a chosen bus coach, shows the fare total, and sends
 * an order whose reply opens the payment screen. onCreate reads the coach passed in the intent
 * into busTicket and the header views. The contacts picker and the passenger list screen return
 * through onActivityResult, which either fills the contact fields or replaces passengerInfos and
 * recomputes the price. submitOrder validates the form, packs coach, contact and passenger data
 * into pipe-delimited URL-encoded strings and starts the request, and handleResult builds the
 * payment data from the returned order id and totalPrice. The adapter works on the same
 * passengerInfos list, so its delete icon changes the list that the totals and the order use.
 */
package com.vallanor.impay.bus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.train.PassengerInfo;
import com.vallanor.impay.train.TrainPassengerListActivity;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.simple.parser.ParseException;

public class BusFillTableOneActivity extends BaseActivity {

	private TextView coachNo;// 汽车班次

	private TextView dptStation;// 始发站

	private TextView startDate;// 始发日期

	private TextView arrStation;// 目的地

	private TextView depart_time;// 发车时间

	private TextView tv_price;// 票价

	private RelativeLayout rlft1_sub04;// 旅客列表

	private EditText et_recv_phoneName;// 联系人姓名

	private EditText et_recv_phoneNumber;// 联系人电话

	private EditText et_recv_cardNumber;// 联系人证件号

	private Button btn_train_submit;// 提交按钮

	private Button btnmr_add;// 从通讯录选择联系人按钮

	private ListView lv_passenger;// 列表框

	private TrainPassengerAdapter passengerAdapter;// 乘客列表适配器

	private BusCoach busCoach;// 汽车班次信息

	/**
	 * Copy of the coach fields that getBusTicket turns into the car_info parameter.
	 */
	private BusTicket busTicket;

	private ArrayList<PassengerInfo> passengerInfos;// 乘客列表

	/**
	 * Set only by changeTotalPrice as fares plus service fee, in String.valueOf(double) form such
	 * as "110.0".
	 */
	private String totalPrice;// 总票价

	/**
	 * Per-ticket fare text copied from the coach in init; changeTotalPrice parses it with
	 * Double.valueOf, so it must be numeric.
	 */
	private String price;

	private TextView tv_site_type;// 车型

	/**
	 * Request code 3 marks the contacts picker; the passenger list and payment screens both use 0,
	 * so every other code goes to the else branch of onActivityResult.
	 */
	private static int PICK_CONTACT_SUBACTIVITY = 3;

	private TextView train_price_all; // 总价

	private TextView train_price_1;

	private TextView train_price_2;

	private TextView train_price_daigou; // 代购费


	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only a response to the order request sent from submitOrder is handled here; any
		// other action is ignored.
		if (payInfo.getDoAction().equals("YJCarOrder")) {
			// The order id from the reply becomes the order description, and the amount comes from
			// totalPrice as computed at the last passenger change.
			BusTicketResponse busTicketResponse = new BusTicketResponse();
			try {
				busTicketResponse.parserBody(xmlData.getJSONData());
				System.out.println("OrderId--->" + busTicketResponse.getOrderId());
				payInfo.setProductType("汽车票订单");
				payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(String.valueOf(totalPrice)));
				payInfo.setMerchantId("0016000001");
				payInfo.setProductId("0000000000");
				payInfo.setOrderDesc(busTicketResponse.getOrderId());
				Intent intent = new Intent(BusFillTableOneActivity.this, CommonPayMethodActivity.class);
				intent.putExtra("payInfo", payInfo);
				// The payment screen answers with request code 0, so a result code of 128 from it
				// also closes this page in onActivityResult.
				startActivityForResult(intent, 0);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_CONTACT_SUBACTIVITY) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					try {
						String phoneNumber = "";
						String contactName = "";
						// Only the first row of the picked contact is read, for its _id, which
						// keys the phone query below.
						Cursor cursor = managedQuery(uri, null, null, null, null);
						cursor.moveToFirst();// 游标移到第一行
						String _id = cursor.getString(cursor.getColumnIndex("_id"));
						// 得到联系人电话和名称（只取第一条）
						Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { _id }, null);
						// Only the first phone row of the contact is used; if there is none, both
						// fields are set to empty strings.
						if (phone.moveToNext()) {
							phoneNumber = phone
									.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							contactName = phone
									.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

						}
						phone.close();
						// Keeps the last 11 characters, so a 14-character number with a
						// three-character country prefix is cut to the 11 digits that the length
						// check in submitOrder accepts.
						if (phoneNumber.length() > 11) {
							phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
						}
						et_recv_phoneName.setText(contactName);
						et_recv_phoneNumber.setText(phoneNumber);
					} catch (Exception e) {
						// Any failure in the lookup clears both fields instead of leaving partial
						// values.
						et_recv_phoneName.setText("");
						et_recv_phoneNumber.setText("");
					}
				}
			}
		} else {
			if (RESULT_OK == resultCode) {
				if (data != null) {
					// The passenger list screen returns the whole edited list under "pList", which
					// replaces the current one rather than being appended.
					@SuppressWarnings("unchecked")
					ArrayList<PassengerInfo> pList = (ArrayList<PassengerInfo>) data.getSerializableExtra("pList");
					passengerInfos.clear();
					// 将获取到的乘车人信息添加到乘车人信息
					passengerInfos.addAll(pList);
					// 将信息显示到订单填写界面上
					showPassengers();
					// 计算订单总价
					changeTotalPrice(price, passengerInfos.size());
				}
			} else if (128 == resultCode) {// 关闭本页面并传回结果码
				// Passes the same result code on to this screen's caller before finishing.
				setResult(128);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {// 创建界面函数
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_fill_table1);// 设置页面布局
		initTitle(R.string.title_fill_bus_info);// 设置标题栏
		initNetwork();// 初始化网络
		init();

	}

	public void init() {// 初始化
		// Precondition: the intent carries a BusCoach under "bus_query_info"; its fields are
		// copied into busTicket straight away.
		busCoach = (BusCoach) getIntent().getSerializableExtra("bus_query_info");// 获取汽车班次信息
		busTicket = new BusTicket();

		busTicket.setCoachNO(busCoach.getCoachNO());

		busTicket.setDeparture(busCoach.getDeparture());
		busTicket.setDptStation(busCoach.getDptStation());

		busTicket.setDestination(busCoach.getDestination());
		busTicket.setArrStation(busCoach.getArrStation());

		busTicket.setDptDate(busCoach.getDptDate());
		busTicket.setDptTime(busCoach.getDptTime());

		busTicket.setOptionType(busCoach.getOptionType());
		busTicket.setTicketPrice(busCoach.getTicketPrice());

		coachNo = (TextView) findViewById(R.id.coachNo);// 车次

		dptStation = (TextView) findViewById(R.id.dptStation);// 始发站

		startDate = (TextView) findViewById(R.id.startDate);// 出发日期

		arrStation = (TextView) findViewById(R.id.arrStation);// 目的地

		depart_time = (TextView) findViewById(R.id.depart_time);// 出发时间

		tv_price = (TextView) findViewById(R.id.tv_price);// 价格

		tv_site_type = (TextView) findViewById(R.id.tv_site_type);// 车型

		train_price_all = (TextView) findViewById(R.id.train_price_all);// 总价

		et_recv_phoneName = (EditText) findViewById(R.id.et_recv_phoneName);// 联系人姓名
		et_recv_phoneNumber = (EditText) findViewById(R.id.et_recv_phoneNumber);// 联系人电话
		et_recv_cardNumber = (EditText) findViewById(R.id.et_recv_cardNumber);// 联系人证件号

		lv_passenger = (ListView) findViewById(R.id.lv_passenger);// 乘客信息
		lv_passenger.setVisibility(View.INVISIBLE);// 不可见

		btnmr_add = (Button) findViewById(R.id.btnmr_add);// 选择联系人按钮
		btnmr_add.setOnClickListener(clickListener);

		btn_train_submit = (Button) findViewById(R.id.btn_train_submit);// 购票提交按钮
		btn_train_submit.setOnClickListener(clickListener);

		rlft1_sub04 = (RelativeLayout) findViewById(R.id.rlft1_sub04);// 乘客列表信息
		rlft1_sub04.setOnClickListener(clickListener);

		if (busCoach != null) {// 如果汽车班次信息不为空
			coachNo.setText(busCoach.getCoachNO());// 设置汽车班次

			// A station name of 7 or more characters at either end shrinks all three station and
			// date fields to size 14.
			if (busCoach.getDptStation().length() >= 7 || busCoach.getArrStation().length() >= 7) {
				dptStation.setTextSize(14);// 始发地始发日
				startDate.setTextSize(14);
				arrStation.setTextSize(14);
			}

			dptStation.setText(busCoach.getDptStation());
			startDate.setText(busCoach.getDptDate());
			arrStation.setText(busCoach.getArrStation());

			depart_time.setText(busCoach.getDptTime());
			tv_price.setText("票价:" + busCoach.getTicketPrice());// 设置票价
			price = busCoach.getTicketPrice();
			tv_site_type.setText("车型:" + busCoach.getCoachType());// 设置车型
		}

		if (payInfo != null) {
			// The contact name is prefilled from the saved "realName" setting and the phone from
			// payInfo.
			et_recv_phoneName.setText(mSettings.getString("realName", ""));// 姓名
			et_recv_phoneNumber.setText(payInfo.getPhoneNum());
		}

		// Starts empty; passengers arrive only through the passenger list screen's result.
		passengerInfos = new ArrayList<PassengerInfo>();// 乘客列表

		if (passengerInfos.size() != 0) {// 乘客列表不为空
			showPassengers();
		}

	}

	private void submitOrder() {// 提交订单

		// Checks run in order and only the first failure is shown; for example a 15-character ID
		// passes the phone checks but stops at the 16 to 18 length rule.
		if (et_recv_phoneName.getText().toString().length() == 0) {// 联系人为空
			showAlertDialog("联系人姓名不能为空!");
		} else if (!StringUtils.checkChineseName(et_recv_phoneName.getText().toString())) {// 联系人不为中文
			showAlertDialog("联系人姓名只能是中文!");
		} else if (et_recv_phoneNumber.getText().toString().length() == 0) {// 联系人电话为空
			showAlertDialog("联系人电话不能为空!");
		} else if (et_recv_phoneNumber.getText().toString().length() > 11
				|| et_recv_phoneNumber.getText().toString().length() < 11) {// 联系人电话不是11位
			showAlertDialog("电话长度有误!");
		} else if (et_recv_cardNumber.getText().toString().length() == 0) {// 证件号为空
			showAlertDialog("联系人证件号不能为空!");
		} else if (et_recv_cardNumber.getText().toString().length() > 18 || et_recv_cardNumber.getText().toString().length() < 16) {// 证件号不在16到18位之间
			showAlertDialog("证件号长度不正确!");
		} else if (passengerInfos.size() == 0) {// 乘客列表为空
			showAlertDialog("请添加乘客信息!");
		} else {// 都不为空

			try {
				// handleResult matches this action name when the reply arrives.
				payInfo.setDoAction("YJCarOrder");
				AddHashMap("mobileNo", payInfo.getPhoneNum());// phone
				// 获取编辑框中联系人信息
				AddHashMap("contactInfo", URLEncoder.encode(et_recv_phoneName.getText().toString(), "utf-8") + "|"
						+ URLEncoder.encode(et_recv_cardNumber.getText().toString(), "utf-8") + "|"
						+ URLEncoder.encode(et_recv_phoneNumber.getText().toString(), "UTF-8"));
				// 总价和车站编码
				AddHashMap("seat_info", totalPrice + "|" + URLEncoder.encode(busCoach.getStationCode(), "utf-8"));
				// 获取汽车票相关信息
				AddHashMap("car_info", getBusTicket());
				// Carries the comma-separated passenger records built by getPassengers.
				AddHashMap("passenageInfo", getPassengers());
				AddHashMap("expInfo", "0|||||");

				startAction(getResources().getString(R.string.msg_wait_to_load), false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 得到乘客信息
	 */
	private String getPassengers() {
		// Builds one record per passenger as name|pid|mobile|pidType|type, each field URL-encoded,
		// with records joined by commas, so two passengers give "rec1,rec2".
		String data = "";
		// An exception ends the loop and the records built so far are returned; an empty list
		// returns "".
		try {
			for (int i = 0; i < passengerInfos.size(); i++) {
				PassengerInfo pas = passengerInfos.get(i);
				if (i >= 1) {
					data += ",";
				}
				data += URLEncoder.encode(pas.getName(), "utf-8") + "|" + URLEncoder.encode(pas.getPid(), "utf-8") + "|"
						+ URLEncoder.encode(pas.getMobileNo(), "utf-8") + "|"
						+ URLEncoder.encode(pas.getPidType(), "utf-8") + "|" + URLEncoder.encode(pas.getType(), "utf-8");
			}
		} catch (Exception e) {

		}
		return data;
	}

	/*
	 * 得到汽车票信息
	 */
	private String getBusTicket() {
		// Nine pipe-separated fields in the order coach, departure, departure station,
		// destination, arrival station, date, time, price and option type; only the option type is
		// not URL-encoded.
		String data = "";
		// The whole string is built before it is assigned, so a failure returns "".
		try {
			data += URLEncoder.encode(busTicket.getCoachNO(), "utf-8") + "|"
					+ URLEncoder.encode(busTicket.getDeparture(), "utf-8") + "|"
					+ URLEncoder.encode(busTicket.getDptStation(), "utf-8") + "|"
					+ URLEncoder.encode(busTicket.getDestination(), "utf-8") + "|"
					+ URLEncoder.encode(busTicket.getArrStation(), "utf-8") + "|"
					+ URLEncoder.encode(busTicket.getDptDate(), "utf-8") + "|"
					+ URLEncoder.encode(busTicket.getDptTime(), "utf-8") + "|"
					+ URLEncoder.encode(busTicket.getTicketPrice(), "utf-8") + "|" + busTicket.getOptionType();
		} catch (Exception e) {

		}
		return data;
	}

	/**
	 * The fee is 5 per passenger. With fare "50" and two passengers, the fee label shows 10元,
	 * totalPrice becomes "110.0" and the total label shows 100.0元, because the label leaves out
	 * the fee.
	 */
	private void changeTotalPrice(String price, int size) {
		double priceValue = Double.valueOf(price);
		// The price views are first looked up here, so removePList, which hides them, depends on
		// this method having run.
		train_price_1 = (TextView) findViewById(R.id.train_price_1);
		train_price_1.setVisibility(View.VISIBLE);
		train_price_2 = (TextView) findViewById(R.id.train_price_2);
		train_price_2.setVisibility(View.VISIBLE);

		// 每位乘客代购费5元
		int daigou = 5;
		int total_daigou = daigou * passengerInfos.size();
		train_price_daigou = (TextView) findViewById(R.id.train_price_daigou);
		train_price_daigou.setText(total_daigou + "元");
		train_price_daigou.setVisibility(View.VISIBLE);

		totalPrice = String.valueOf(passengerInfos.size() * priceValue + total_daigou);
		train_price_all.setText(passengerInfos.size() * priceValue + "元");
		train_price_all.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles three clickable views: the contacts picker with code 3, the passenger list screen
	 * with code 0 and the current list under "pInfoList", and order submission.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btnmr_add:
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
				break;
			case R.id.rlft1_sub04:
				intent = new Intent(BusFillTableOneActivity.this, TrainPassengerListActivity.class);
				intent.putExtra("pInfoList", passengerInfos);
				startActivityForResult(intent, 0);
				break;
			case R.id.btn_train_submit:
				submitOrder();

				break;
			}
		}
	};

	public void showAlertDialog(String msg) {
		new AlertDialog.Builder(this).setTitle("提示信息").setMessage(msg).setNegativeButton("确定", null).show();
	}

	/**
	 * Runs after the delete icon removes a passenger. An empty list hides the list and every price
	 * label; otherwise the adapter is given the list again, the height is recomputed and the
	 * totals are redone.
	 */
	private void removePList() {
		if (passengerInfos.size() == 0) {
			lv_passenger.setVisibility(View.GONE);

			train_price_1.setVisibility(View.INVISIBLE);
			train_price_2.setVisibility(View.INVISIBLE);
			train_price_all.setVisibility(View.INVISIBLE);
			train_price_daigou.setVisibility(View.INVISIBLE);
		} else {
			passengerAdapter.changeData(passengerInfos);
			lv_passenger.setAdapter(passengerAdapter);
			updateLayout(passengerAdapter, lv_passenger);
			findViewById(R.id.rlft1_sub04).setClickable(true);
			changeTotalPrice(price, passengerInfos.size());
		}
	}

	/**
	 * change the listview lenth
	 * 
	 * @param listAdapter
	 * @param listView
	 */
	private void updateLayout(BaseAdapter listAdapter, ListView listView) {
		// Sums each row's height measured without limits and adds one divider per row, then sets
		// the ListView height to that so every row shows at once; three 60px rows with 1px
		// dividers give 183.
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}
		LogUtil.printInfo("totalHeight=" + Integer.toString(totalHeight));

		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		layoutParams.height = totalHeight + (listView.getDividerHeight() * (listView.getCount()));
		listView.setLayoutParams(layoutParams);
	}

	/**
	 * Builds a new adapter over the shared passengerInfos each time, then resizes the list to fit.
	 */
	private void showPassengers() {
		lv_passenger.setVisibility(View.VISIBLE);
		passengerAdapter = new TrainPassengerAdapter(BusFillTableOneActivity.this, passengerInfos);
		lv_passenger.setAdapter(passengerAdapter);
		updateLayout(passengerAdapter, lv_passenger);
	}

	/**
	 * Keeps a reference to the list it is given, not a copy, so removals from passengerInfos
	 * appear at the next refresh.
	 */
	class TrainPassengerAdapter extends BaseAdapter {

		LayoutInflater inflater;

		private ArrayList<PassengerInfo> infos;

		public TrainPassengerAdapter(Context context, ArrayList<PassengerInfo> listItem) {
			inflater = LayoutInflater.from(context);
			infos = listItem;
		}

		public void changeData(ArrayList<PassengerInfo> listItem) {
			this.setPassengerInfos(listItem);
			this.notifyDataSetChanged();
		}

		private void setPassengerInfos(ArrayList<PassengerInfo> listItem) {
			this.infos = listItem;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids come from PassengerInfo.hashCode, so two passengers with equal hash codes
			// get the same id.
			return infos.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final PassengerInfo passengerInfo = infos.get(position);
			// Rows are inflated once and reused; the ViewHolder stored as the tag caches the five
			// child views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item_passenger_order, null);

				holder.userName = (TextView) convertView.findViewById(R.id.tv_param1);
				holder.phoneNum = (TextView) convertView.findViewById(R.id.tv_param_content1);

				holder.cardType = (TextView) convertView.findViewById(R.id.tv_param2);
				holder.cardId = (TextView) convertView.findViewById(R.id.tv_param_content2);

				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.userName.setText(passengerInfo.getName());

			holder.phoneNum.setText(passengerInfo.getMobileNo());

			holder.cardType.setText(passengerInfo.getPidType());

			// 证件号只显示前6位和后4位，中间用*代替
			String ident = passengerInfo.getPid();
			// An ID longer than 10 characters keeps its first 6 and last 4 characters, with a star
			// for each character between them. An 18-character ID shows 6 characters, 8 stars and
			// 4 characters; IDs of 10 or fewer characters show in full.
			if (passengerInfo.getPid().length() > 10) {
				int length = passengerInfo.getPid().length() - 10;
				ident = ident.substring(0, 6);
				for (int k = 0; k < length; k++) {
					ident += "*";
				}
				ident += passengerInfo.getPid().substring(passengerInfo.getPid().length() - 4, passengerInfo.getPid()
						.length());
			}
			holder.cardId.setText(ident);

			// The listener is set again at every bind, so a reused row deletes the passenger it
			// now shows; List.remove matches that passenger by equals.
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					passengerInfos.remove(passengerInfo);
					System.out.println("passengerInfos.size" + passengerInfos.size());
					removePList();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView userName;
			TextView phoneNum;
			TextView cardType;
			TextView cardId;
			ImageView iv_delete;
		}
	}
}
