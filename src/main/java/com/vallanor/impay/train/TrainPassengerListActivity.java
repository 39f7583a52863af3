/*
 * Edits a passenger list on a copy. onCreate copies the incoming list into pList; the add button
 * and the delete dialog both change only that copy. showPassengers rebuilds every row from pList
 * after each change, so list positions match pList indexes. Only the confirm button returns the
 * copy; leaving any other way sends back no list.
 */
package com.vallanor.impay.train;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

/**
 * 乘客列表：调用者以 "pInfoList" 传入已有乘客，确定后以 "pList" 返回编辑后的列表（RESULT_OK）。
 */
public class TrainPassengerListActivity extends BaseActivity {

	/**
	 * Row order matches this list, which deleting by position relies on.
	 */
	private ArrayList<PassengerInfo> pList;// 乘客列表
	private ArrayAdapter<String> adapter;// 乘客列表的显示内容
	private EditText et_name;// 姓名
	private EditText et_pid;// 证件号
	private EditText et_mobile;// 手机号
	private Spinner sp_pidType;// 证件类型
	private Spinner sp_type;// 乘客类型

	@Override
	protected void handleResult(EpaymentXMLData result) {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_passenger_list);
		initTitle("乘客列表");
		// 编辑副本: 调用者的列表只由确定后返回的 "pList" 替换
		pList = new ArrayList<PassengerInfo>();
		// Null when the caller passed nothing; the list then starts empty.
		ArrayList<PassengerInfo> given = (ArrayList<PassengerInfo>) getIntent().getSerializableExtra("pInfoList");
		if (given != null) {
			pList.addAll(given);
		}
		et_name = (EditText) findViewById(R.id.et_passenger_name);
		et_pid = (EditText) findViewById(R.id.et_passenger_pid);
		et_mobile = (EditText) findViewById(R.id.et_passenger_mobile);
		sp_pidType = (Spinner) findViewById(R.id.sp_passenger_pid_type);
		sp_type = (Spinner) findViewById(R.id.sp_passenger_type);

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView lv_passengers = (ListView) findViewById(R.id.lv_passengers);
		lv_passengers.setAdapter(adapter);
		// Shows the passengers passed in before any edit.
		showPassengers();
		// 点击乘客确认后删除
		lv_passengers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(TrainPassengerListActivity.this).setTitle("提示信息")
						.setMessage("删除乘客" + pList.get(position).getName() + "?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Removal waits for the user to confirm; the list is then redrawn
								// so later positions move up by one.
								pList.remove(position);
								showPassengers();
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		findViewById(R.id.btn_passenger_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPassenger();
			}
		});
		findViewById(R.id.btn_passenger_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// ArrayList and PassengerInfo are both Serializable, so the whole list fits in one
				// extra.
				data.putExtra("pList", pList);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void addPassenger() {
		// Only checks for empty fields; whitespace counts as filled and formats are not checked.
		if (et_name.getText().length() == 0 || et_pid.getText().length() == 0 || et_mobile.getText().length() == 0) {
			showToast("请填写乘客姓名、证件号和手机号!");
			return;
		}
		PassengerInfo info = new PassengerInfo();
		info.setName(et_name.getText().toString());
		info.setPid(et_pid.getText().toString());
		info.setMobileNo(et_mobile.getText().toString());
		// Both types come from the spinners' current selection text.
		info.setPidType(sp_pidType.getSelectedItem().toString());
		info.setType(sp_type.getSelectedItem().toString());
		pList.add(info);
		// Text fields clear for the next entry; the spinners keep their choice.
		et_name.setText("");
		et_pid.setText("");
		et_mobile.setText("");
		showPassengers();
	}

	private void showPassengers() {
		adapter.clear();
		for (PassengerInfo info : pList) {
			// Name A, type adult, ID type ID and number 123 give "A  adult  ID:123".
			adapter.add(info.getName() + "  " + info.getType() + "  " + info.getPidType() + ":" + info.getPid());
		}
	}
}
