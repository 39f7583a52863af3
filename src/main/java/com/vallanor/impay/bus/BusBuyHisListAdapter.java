/*
 * Adapts a list of bus tickets to history rows, one per ticket, showing departure city,
 * destination, coach number, departure date and time, and price. The adapter keeps the caller's
 * list, so the caller adds tickets to that same list and calls notifyDataSetChanged to show them.
 */
package com.vallanor.impay.bus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallanor.impay.ui.fx.yjqb.R;

import java.util.List;

public class BusBuyHisListAdapter extends BaseAdapter {

	private List<BusTicket> busTickets;
	private LayoutInflater inflater;

	/**
	 * Leaves the list and the inflater unset; only the two-argument constructor gives getCount and
	 * getView what they read.
	 */
	public BusBuyHisListAdapter() {

	}

	public BusBuyHisListAdapter(Context context, List<BusTicket> busTickets) {
		// Holds the caller's list itself, so later additions by the caller appear on the next
		// refresh.
		this.busTickets = busTickets;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return busTickets.size();
	}

	@Override
	public Object getItem(int position) {
		return busTickets.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A row is inflated only when no recycled view is supplied; its view lookups are
			// cached in the tag's holder.
			convertView = inflater.inflate(R.layout.bus_buy_his, null);
			holder.departStation = (TextView) convertView.findViewById(R.id.departStation);
			holder.arrStation = (TextView) convertView.findViewById(R.id.arrStation);
			holder.busCoash = (TextView) convertView.findViewById(R.id.busCoash);
			holder.arrDate = (TextView) convertView.findViewById(R.id.arrDate);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.departStation.setText("出发城市: " + busTickets.get(position).getDeparture());
		holder.arrStation.setText("目的城市: " + busTickets.get(position).getDestination());
		holder.busCoash.setText("车次: " + busTickets.get(position).getCoachNO());
		holder.arrDate.setText("发车时间: " + busTickets.get(position).getDptDate() + " " + busTickets.get(position).getDptTime());
		// The price is shown exactly as stored, with no unit appended.
		holder.price.setText("票价: " + busTickets.get(position).getTicketPrice());
		return convertView;
	}

	class ViewHolder {
		TextView departStation;
		TextView arrStation;
		TextView busCoash;
		TextView arrDate;
		TextView price;
	}

}
