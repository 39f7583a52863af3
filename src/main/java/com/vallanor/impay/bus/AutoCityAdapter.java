/*
 * Backs an autocomplete view. performFiltering scans the caller's list on a worker thread and
 * builds a new result list. publishResults swaps that list in on the UI thread and notifies the
 * view. getCount, getItem and getView read only the result list.
 */
package com.vallanor.impay.bus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.vallanor.impay.ui.fx.yjqb.R;

import java.util.ArrayList;

/**
 * 城市自动补全：城市名或拼音简写以输入内容开头（不区分大小写）的城市，最多 max 个。
 * 持有调用者的城市列表本身，列表增长后新城市也参与过滤。
 */
public class AutoCityAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater inflater;
	private ArrayList<City> cities;// 全部城市
	private ArrayList<City> results = new ArrayList<City>();// 过滤结果
	private int max;// 最多显示个数

	public AutoCityAdapter(Context context, ArrayList<City> cities, int max) {
		inflater = LayoutInflater.from(context);
		this.cities = cities;
		this.max = max;
	}

	public int getCount() {
		return results.size();
	}

	public Object getItem(int position) {
		return results.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused; only its text is replaced.
			convertView = inflater.inflate(R.layout.city_row, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.city_row_text);
		tv.setText(results.get(position).getRegion());
		return convertView;
	}

	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Lower-casing both sides makes the match case-insensitive; an empty constraint
				// matches every city, up to max.
				String prefix = constraint.toString().toLowerCase();
				ArrayList<City> list = new ArrayList<City>();
				// 过滤在后台线程进行：按下标读取，调用者追加城市时不会抛出 ConcurrentModificationException
				for (int i = 0; i < cities.size() && list.size() < max; i++) {
					City city = cities.get(i);
					if (city.getRegion().toLowerCase().startsWith(prefix)
							|| city.getRegion_code().toLowerCase().startsWith(prefix)) {
						list.add(city);
					}
				}
				FilterResults filterResults = new FilterResults();
				filterResults.values = list;
				filterResults.count = list.size();
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults filterResults) {
				// The reference is replaced, not changed in place, so getView never sees a
				// half-built list.
				results = (ArrayList<City>) filterResults.values;
				notifyDataSetChanged();
			}
		};
	}
}
