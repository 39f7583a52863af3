/*
 * Searches for a shop by the phone number typed into an auto-complete field. A search sends a
 * YJCommodityQuery request through the base activity's helpers. It then stores the query in a
 * comma-separated history in mSettings and rebuilds the drop-down from that history. handleResult
 * parses a successful JSON reply into a Shop and its Commodity list and opens ShopContentActivity
 * with both as extras. The second button opens MyOrderActivity.
 */
package com.vallanor.impay.myshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessShopActivity extends BaseActivity implements View.OnClickListener{

	AutoCompleteTextView autoTextView;
	Button btnSearch;
	AutoCompleteAdapter autoCompleteAdapter;
	Button btn_add;
	/**
	 * Intent extra keys under which handleResult passes the shop and its commodity list to
	 * ShopContentActivity.
	 */
	public static final String key_search_shop = "key_search_shop";
	public static final String key_search_shop_commdity_list = "key_search_shop_commdity_list";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.access_shop);
		initTitle(R.string.access_shop);
		initNetwork();
		autoTextView = (AutoCompleteTextView) findViewById(R.id.autoTextView);
		autoCompleteAdapter = new AutoCompleteAdapter(this);
		

		btnSearch = (Button) findViewById(R.id.btnSearch);

		btnSearch.setOnClickListener(this);
		
		btn_add = (Button) findViewById(R.id.btn_add);
		// Relabels the shared add button; onClick routes it to MyOrderActivity.
		btn_add.setText("我的订单");
		btn_add.setOnClickListener(this);
		
	}

	/**
	 * 发送请求
	 */
	private void requestSearch(){
		try {
			payInfo.setDoAction("YJCommodityQuery");
			// The same trimmed input is sent as both mobileNo and userName.
			AddHashMap("mobileNo", autoTextView.getText().toString().trim());
			AddHashMap("userName", autoTextView.getText().toString().trim());
			AddHashMap("flag", "2");
			startActionForJson(getResources().getString(
					R.string.msg_wait_to_query), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * save search key
	 * 
	 * @param auto
	 */
	private void saveSearchHistory(AutoCompleteTextView auto) {
		String text = auto.getText().toString().trim();
		String histories = mSettings.getString("autocomplete_search_history",
				"");
		// Prefixing a comma makes the check match only a whole stored entry. Example: history
		// "138,139," and text "13" gives ",138,139," without ",13,", so "13" is added. Re-entering
		// "139" is found, so its position is not moved.
		if (!("," + histories).contains("," + text + ",")) {
			StringBuilder sb = new StringBuilder(histories);
			// New entries go to the front, so the history runs newest first and each entry ends
			// with a comma.
			sb.insert(0, text + ",");
			mSettings.edit()
					.putString("autocomplete_search_history", sb.toString())
					.commit();
		}

	}

	/**
	 * set autocomplete
	 * 
	 * @param auto
	 */
	private void initAutoComplete(AutoCompleteTextView auto) {
		String histories = mSettings.getString("autocomplete_search_history",
				"");
		// split drops the trailing empty piece, but an empty history yields a single empty string,
		// so the drop-down then holds one blank line.
		String[] his = histories.split(",");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, his);
		// Because newest entries are at the front, copying the first 50 keeps the 50 most recent
		// searches.
		if (his.length > 50) {
			// 历史纪录过多，只保留最新的50条
			String[] histmp = new String[50];
			System.arraycopy(his, 0, histmp, 0, 50);
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, histmp);
		}
		auto.setAdapter(adapter);
		// Focusing the field opens the drop-down at once, before anything is typed.
		auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});

	}

	/**
	 * Its filter ignores the typed text and always returns the whole current list.
	 */
	class AutoCompleteAdapter extends BaseAdapter implements Filterable {
		Context mCon;
		List<String> mList;
		MyFilter mFilter;

		public AutoCompleteAdapter(Context context) {
			this.mCon = context;
			this.mList = new ArrayList<String>();
		}

		/**
		 * Swaps the list reference without notifying the view.
		 */
		public void setList(List<String> list) {
			this.mList = list;
		}

		public int getCount() {
			return mList == null ? 0 : this.mList.size();
		}

		public Object getItem(int pos) {
			return mList == null ? null : this.mList.get(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				TextView tv = new TextView(mCon);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(20);
				convertView = tv;
			}
			TextView txt = (TextView) convertView;
			txt.setText(mList.get(position));
			return txt;
		}

		public Filter getFilter() {
			if (mFilter == null) {
				mFilter = new MyFilter();
			}
			return mFilter;
		}

		private class MyFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// A null list is replaced with an empty one, so results.count is 0 rather than
				// throwing.
				if (mList == null) {
					mList = new ArrayList<String>();
				}
				results.values = mList;
				results.count = mList.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// An empty result invalidates the data set instead of just refreshing it.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

		}
	}

	@Override
	protected void onResume() {
		// Rebuilt on every resume, so the drop-down reflects the latest saved history.
		initAutoComplete(autoTextView);// 为自动补齐控件设置内容提供器
		super.onResume();
		
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSearch:
			// A blank or whitespace-only entry shows a prompt and sends nothing.
			if(autoTextView.getText().toString().trim().equals("")){
				showToast("请输入手机号");
			}else{
				// The query is sent first, then saved to history, then the adapter is rebuilt so
				// the new entry is offered immediately.
				requestSearch();
				saveSearchHistory(autoTextView);
				initAutoComplete(autoTextView);
			}
			break;
		case R.id.btn_add:
			Intent intent=new Intent(this,MyOrderActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Any result code other than "0000" shows the query-failure toast.
		if (xmlData.getResultValue().equals("0000")) {
			try {
				String json = xmlData.getJSONData();
				// A null or empty JSON body on success does nothing, with no page and no toast.
				if(json != null && !json.equals(""))
				{
					JSONObject jsonData = new JSONObject(json);
					Shop parShop = new Shop();
					// A missing field throws JSONException, which is caught below, so no page
					// opens and the query-failure toast shows.
					String shopId = jsonData.getString("shopid");
					// A present but blank shopid is treated as no shop found.
					if(shopId != null && !shopId.trim().equals(""))
					{
						parShop.setId(shopId);
						parShop.setMobile(jsonData.getString("mobile"));
						parShop.setShopname(jsonData.getString("shopname"));
						ArrayList<Commodity> shopCommdityList = new ArrayList<Commodity>();
						JSONArray comlist = jsonData.getJSONArray("list");
						// With an empty array, the loop is skipped and the shop page still opens
						// with an empty commodity list.
						if (comlist.length() > 0) {
							for (int m = 0; m < comlist.length(); m++) {
								JSONObject jsonComList = comlist.getJSONObject(m);
								Commodity commodity = new Commodity();
								commodity.setId(jsonComList.getString("id"));
								commodity.setShopid(jsonComList.getString("shopid"));
								commodity.setCommoditytype(jsonComList.getString("commoditytype"));
								commodity.setCommoditytime(jsonComList.getString("commoditytime"));
								commodity.setCommoditystatus(jsonComList.getString("commoditystatus"));
								commodity.setCommodityprice(jsonComList.getString("commodityprice"));
								commodity.setCommodityname(jsonComList.getString("commodityname"));
								commodity.setCommoditydescri(jsonComList.getString("commoditydescri"));
								commodity.setCommoditydate(jsonComList.getString("commoditydate"));
								shopCommdityList.add(commodity);
							}
						}
						Intent intent = new Intent(AccessShopActivity.this, ShopContentActivity.class);
						// putExtra needs Shop to be Serializable or Parcelable. The ArrayList is
						// sent as Serializable, so Commodity must be Serializable too.
						intent.putExtra(key_search_shop, parShop);
						intent.putExtra(key_search_shop_commdity_list, shopCommdityList);
						startActivity(intent);
					}else{
						showToast("没有查找到对应的福店!");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("网络异常查询失败");
			}
		} else {
			showToast("网络异常查询失败");
		}
	}
	
}
