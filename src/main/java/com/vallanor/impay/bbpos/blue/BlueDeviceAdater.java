/*
 * Backs a list of Bluetooth devices in which no hardware address appears twice, showing each
 * device as a row with its name and address. The row whose index equals clickPos also shows a
 * progress bar. addDevice and setList change the data without refreshing the view, so callers must
 * call notifyDataSetChanged after them. clearList and resetClickPos refresh the view themselves.
 */
package com.vallanor.impay.bbpos.blue;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallanor.impay.ui.fx.yjqb.R;

import java.util.ArrayList;

public class BlueDeviceAdater extends BaseAdapter{

	private ArrayList<BluetoothDevice> mList = null;
	private Context mContext = null;
	/**
	 * Index of the row that shows its progress bar; -1 means no row shows it. Callers set it
	 * directly and then refresh the view.
	 */
	public int clickPos = -1;
	private LayoutInflater layoutInflater;
	
	
	public BlueDeviceAdater(Context mContext, ArrayList<BluetoothDevice> mList) {
		this.mContext = mContext;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list becomes an empty one, so getCount and addDevice work straight after
		// construction.
		this.mList = (mList == null)?new ArrayList<BluetoothDevice>():mList;
	}
	
	public void resetClickPos(){
		clickPos = -1;
		notifyDataSetChanged();
	}
	
	public void setList(ArrayList<BluetoothDevice> mList){
		// The view is not refreshed here; call notifyDataSetChanged afterwards.
		this.mList = mList;
	}
	
	public ArrayList<BluetoothDevice> getDeviceList(){
		return mList;
	}
	
	public void addDevice(BluetoothDevice d){
		
		boolean isExisted = false;
		
		for (BluetoothDevice dev:mList){
			// Devices are matched by address alone, so a device reported twice during a scan is
			// kept once.
			if(dev.getAddress().equals(d.getAddress())){
				isExisted = true;
				break;
			}
		}
		if(!isExisted){
			mList.add(d);
		}
	}
	
	public void clearList(){
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public BluetoothDevice getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.history_item, null);
			holder.txtContent = (TextView) convertView.findViewById(R.id.content);
			holder.txtname = (TextView) convertView.findViewById(R.id.name);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.first_letter);
			holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BluetoothDevice dev = mList.get(position);
		// The first-letter view in the shared row layout is always hidden for device rows.
		holder.txtTitle.setVisibility(View.GONE);
		try{
			// A null name, an empty name or the literal "None" is shown as 未知设备, and so is any
			// exception thrown while the name is read.
			if (dev.getName() == null || dev.getName().equals("") || dev.getName().equals("None")){
				holder.txtname.setText("未知设备");
			} else {
				holder.txtname.setText(dev.getName());
			}
		} catch (Exception e) {
			holder.txtname.setText("未知设备");
		}
		holder.txtContent.setText(dev.getAddress());
		
		if(clickPos == position){
			holder.progressBar1.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the bar's space, so rows do not change size when
			// the clicked row changes.
			holder.progressBar1.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private static class Holder {
		private TextView txtTitle;
		private TextView txtContent;
		private TextView txtname;
		private ProgressBar progressBar1;
	}
}
