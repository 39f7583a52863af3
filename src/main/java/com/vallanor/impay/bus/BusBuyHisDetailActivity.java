/*
 * Shows one bus ticket purchase from the history. The screen receives the whole history reply and
 * a row index in its extras and parses only that record with BusBuyHisResponse.parseJsonStr. It
 * then fills the text views from the first ticket and first contact of the result. Passengers are
 * listed in a ListView whose height is set to the sum of its rows.
 */
package com.vallanor.impay.bus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.train.PassengerInfo;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.math.BigDecimal;
import java.util.List;

import org.json.simple.parser.ParseException;

public class BusBuyHisDetailActivity extends BaseActivity {

	/**
	 * Both values come from the "jsonData" and "position" extras that the history list puts in the
	 * intent.
	 */
	private String jsonData;
	private int position;
	private List<BusTicket> busTickets;
	private List<ContactInfo> contactInfos;
	private List<PassengerInfo> passengerInfos;
	
	private ListView passlist;
	private PassenListAdapter adapter;
	private TextView arrAdd;
	private TextView departAdd;
	private TextView coashNo;
	private TextView price;
	private TextView dateAndTime;
	private TextView num;
	private TextView totalPrice;
	private TextView contactName;
	private TextView contactPidNo;
	private TextView contactMobel;
	
	/**
	 * Takes no action on network results; everything on this screen comes from the extras.
	 */
	@Override
	protected void handleResult(EpaymentXMLData result) {
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_his_detail);
		initUI();
	}

	/**
	 * Has to run after setContentView, because it looks up views in that layout.
	 */
	public void initUI() {
		initTitle(getResources().getString(R.string.bus_detail));
		Bundle bundle = this.getIntent().getExtras();
		jsonData = bundle.getString("jsonData");
		position = bundle.getInt("position");
		BusBuyHisResponse hisResponse = new BusBuyHisResponse();
		try {
			// parseJsonStr adds only the record at position, so index 0 of each list below refers
			// to that record.
			hisResponse.parseJsonStr(jsonData, position);
			busTickets = hisResponse.getBusTickets();
			contactInfos = hisResponse.getContactInfos();
			passengerInfos = hisResponse.getPassengerInfos();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		departAdd = (TextView)findViewById(R.id.departAdd);
		arrAdd = (TextView)findViewById(R.id.arrAdd);
		coashNo = (TextView)findViewById(R.id.coashNo);
		price = (TextView)findViewById(R.id.price);
		dateAndTime = (TextView)findViewById(R.id.dateAndTime);
		num = (TextView)findViewById(R.id.num);
		totalPrice = (TextView)findViewById(R.id.totalPrice);
		departAdd.setText("出发地: "+busTickets.get(0).getDeparture()+"("+busTickets.get(0).getDptStation()+")");
		arrAdd.setText("目的地: "+busTickets.get(0).getDestination()+"("+busTickets.get(0).getArrStation()+")");
		coashNo.setText("车次: "+busTickets.get(0).getCoachNO());
		price.setText("票价: "+busTickets.get(0).getTicketPrice()+"元");
		dateAndTime.setText("发车时间: "+busTickets.get(0).getDptDate()+" "+busTickets.get(0).getDptTime());
		// The quantity is the number of passengers parsed from the record, not a field of the
		// ticket.
		num.setText("数量: "+passengerInfos.size());
		// The total is the price times the passengers with its fraction, trailing zeros dropped:
		// "35.50" with 3 passengers gives 106.5. A price that is not numeric throws
		// NumberFormatException.
		totalPrice.setText("总价: "+new BigDecimal(busTickets.get(0).getTicketPrice())
				.multiply(new BigDecimal(passengerInfos.size())).stripTrailingZeros().toPlainString()+"元");
		contactName = (TextView)findViewById(R.id.contactName);
		contactPidNo = (TextView)findViewById(R.id.contactPidNo);
		contactMobel = (TextView)findViewById(R.id.contactMobel);
		contactName.setText("联系人: "+contactInfos.get(0).getName());
		contactPidNo.setText("证件号: "+contactInfos.get(0).getPicId());
		contactMobel.setText("电话: "+contactInfos.get(0).getMobelNo());
		passlist = (ListView)findViewById(R.id.passlist);
		adapter = new PassenListAdapter();
		passlist.setAdapter(adapter);
		// Has to follow setAdapter, because the height calculation reads the adapter back from the
		// list.
		setListViewHeightBasedOnChildren(passlist);
	}
	
	/**
	 * Measures every row unconstrained (measure(0, 0)), adds up their heights, and adds one
	 * divider between each pair of rows. For example, three 60 px rows with 2 px dividers give 180
	 * + 4 = 184 px. The list then takes the full height of its rows instead of scrolling inside
	 * itself.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
	    // 获取ListView对应的Adapter  
		PassenListAdapter listAdapter = (PassenListAdapter) listView.getAdapter();   
	    if (listAdapter == null) {  
	        return;  
	    }  
	  
	    int totalHeight = 0;  
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	        View listItem = listAdapter.getView(i, null, listView);  
	        listItem.measure(0, 0); // 计算子项View 的宽高  
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	    }  
	  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight  
	            + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	    listView.setLayoutParams(params);  
	}

	/**
	 * Reads the activity's passengerInfos directly, so it reflects whatever initUI stored there
	 * before setAdapter.
	 */
	class PassenListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return passengerInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return passengerInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Each row is inflated only when no recycled view is given; the holder in the tag
				// caches the view lookups for later reuse.
				convertView = LayoutInflater.from(BusBuyHisDetailActivity.this).inflate(R.layout.bus_his_detail_list, null); 
				viewHolder.passenName = (TextView)convertView.findViewById(R.id.passenName);
				viewHolder.passenPidType = (TextView)convertView.findViewById(R.id.passenPidType);
				viewHolder.passenMobelNo = (TextView)convertView.findViewById(R.id.passenMobelNo);
				viewHolder.passenPid = (TextView)convertView.findViewById(R.id.passenPid);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.passenName.setText("乘客: "+passengerInfos.get(position).getName());
			viewHolder.passenPidType.setText("证件类型: "+passengerInfos.get(position).getPidType());
			viewHolder.passenPid.setText("证件号: "+passengerInfos.get(position).getPid());
			viewHolder.passenMobelNo.setText("电话: "+passengerInfos.get(position).getMobileNo());
			return convertView;
		}
		
		class ViewHolder{
		    TextView passenName;
			TextView passenPidType;
			TextView passenPid;
			TextView passenMobelNo;
		}

	}
	
}
