/*
 * Flattens a City list into the String rows shown by the chooser list, putting a one-letter header
 * before each run of cities whose region_code starts with a new letter. getView gives header rows
 * (text of one character or less, or "热门城市") a flag background and white text.
 */
package com.vallanor.impay.bus;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.ui.fx.yjqb.R;

import java.util.ArrayList;
import java.util.List;

public class BusCityChooseAdapter extends BaseAdapter{

	private ArrayList<String> arrayList;
	/**
	 * Starts as "0", so the first city gets a header unless its code begins with "0". filterList
	 * runs only from the constructor, so this value is never reset.
	 */
	private String currStr = "0";
	private List<City> cities;
	LayoutInflater inflater;
	public BusCityChooseAdapter(Context context, List<City> cities) {
		this.cities = cities;
		inflater = LayoutInflater.from(context);
		arrayList = filterList();
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		return arrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public ArrayList<String> filterList() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < cities.size(); i++) {
			City bean = cities.get(i);
			// Headers appear only where the letter changes between neighbouring cities. For
			// example, codes "anqing", "aba", "beijing" give A, name, name, B, name. An empty
			// region_code throws here.
			String str = bean.getRegion_code().substring(0, 1).toUpperCase();
			if (!str.equals(currStr)) {
				list.add(str);
				currStr = str;
			}
			list.add(bean.getRegion());
		}
		return list;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		LinearLayout lr = (LinearLayout) inflater.inflate(R.layout.city_row,
				null);
		TextView tv = (TextView) lr.findViewById(R.id.city_row_text);
		if (arrayList.get(position).length() <= 1
				|| arrayList.get(position).equals("热门城市")) {
			tv.setBackgroundResource(R.drawable.city_item_flag_bg);
			tv.setTextColor(Color.WHITE);
			tv.setPadding(15, 0, 0, 0);
			tv.setTextSize(16);
		}
		tv.setText(arrayList.get(position));
		return lr;
	}

}
