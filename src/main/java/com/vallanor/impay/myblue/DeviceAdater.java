/*
 * Feeds a list view with Bluetooth devices, one row per device showing its name and address. A
 * section header appears on the first row and wherever a row's bond state differs from the row
 * before it. The header reads as the bonded list or the new-device list. setDatas and addData
 * change the backing list without notifying the view. clickPos selects the one row whose progress
 * bar is visible.
 */
package com.vallanor.impay.myblue;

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

/**
 * a custom base adaptor
 */
public class DeviceAdater extends BaseAdapter {
	/**
	 * Never null after construction, because the constructor substitutes an empty list. A non-null
	 * list passed in is used directly, so the caller and the adapter share it.
	 */
	private ArrayList<BluetoothDevice> mList = null;
	private Context mContext = null;

	/**
	 * Caches the row's child views through setTag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private static class DeviceHolder {
		private TextView txtContent;
		private TextView txtTitle;
		private TextView txtname;
		private ProgressBar progressBar1;
	}

	private LayoutInflater layoutInflater;

	public DeviceAdater(Context context, ArrayList<BluetoothDevice> datas) {
		mContext = context;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = datas == null ? new ArrayList<BluetoothDevice>() : datas;

	}

	/**
	 * datas must be non-null. With isAdd, only devices not already present by equals() are
	 * appended. Without it, the contents are replaced in place and the shared list object is kept.
	 */
	public void setDatas(ArrayList<BluetoothDevice> datas, boolean isAdd) {
		if (isAdd) {
			for (BluetoothDevice item : datas) {
				if (!mList.contains(item))
					mList.add(item);
			}
		} else {
			mList.clear();
			mList.addAll(datas);
		}
	}
	
	/**
	 * 刷新数据，如存在蓝牙设备，则不添加，
	 * @param dev
	 */
	public void addData(BluetoothDevice dev){
		// Devices with no name are ignored entirely.
		if(dev.getName()!=null){
		boolean isExisted=false;
		for(BluetoothDevice device:mList){
			// A device counts as a duplicate only if both its address and name match. Entries
			// already stored with a null name never match anything.
			if(device.getName()!=null&&device.getAddress().equals(dev.getAddress())
				&&device.getName().equals(dev.getName())){
				isExisted=true;
				break;
			}
		}
		if(!isExisted)
			mList.add(dev);
		}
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

	/**
	 * Row index whose progress bar shows; -1 means no row shows one.
	 */
	public int clickPos = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceHolder holder = null;
		if (convertView == null) {
			holder = new DeviceHolder();
			convertView = layoutInflater.inflate(R.layout.history_item, null);
			holder.txtContent = (TextView) convertView
					.findViewById(R.id.content);
			holder.txtname = (TextView) convertView.findViewById(R.id.name);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.first_letter);
			holder.progressBar1 = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			convertView.setTag(holder);
		} else {
			holder = (DeviceHolder) convertView.getTag();
		}
		BluetoothDevice dev = mList.get(position);
		// The first row always carries a header, chosen by its own bond state.
		if (position == 0) {
			holder.txtTitle.setVisibility(View.VISIBLE);
			if (dev.getBondState() == BluetoothDevice.BOND_BONDED) {
				holder.txtTitle.setText("已绑定设备列表");
			} else {
				holder.txtTitle.setText("新设备列表");
			}
			holder.txtname.setText(dev.getName());
			holder.txtContent.setText(dev.getAddress());
		} else {
			BluetoothDevice lastDev = mList.get(position - 1);
			// A header appears only where the bond state changes. Example: bonded, bonded, none
			// puts headers on rows 0 and 2, so each group gets one header only if the list is
			// ordered by bond state.
			if (lastDev.getBondState() == dev.getBondState()) {
				holder.txtTitle.setVisibility(View.GONE);
				holder.txtname.setText(dev.getName());
				holder.txtContent.setText(dev.getAddress());
			} else {
				holder.txtTitle.setVisibility(View.VISIBLE);
				if (dev.getBondState() == BluetoothDevice.BOND_BONDED) {
					holder.txtTitle.setText("已绑定设备列表");
				} else {
					holder.txtTitle.setText("新设备列表");
				}
				holder.txtname.setText(dev.getName());
				holder.txtContent.setText(dev.getAddress());
			}
		}
		if (clickPos == position) {
			holder.progressBar1.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the bar's space, so rows do not change height when
			// the clicked row moves.
			holder.progressBar1.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
