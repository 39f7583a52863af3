/*
 * Base for bus screens that ignores network results by default and adds a one-button alert dialog.
 */
package com.vallanor.impay.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

public class BusBaseActivity extends BaseActivity {

	@Override
	protected void handleResult(EpaymentXMLData result) {

	}

	/**
	 * The dialog is shown on this activity, but its only button finishes targetActivity, which may
	 * be a different activity.
	 */
	public void showAlertDialog(final Activity targetActivity, final String message) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						targetActivity.finish();
					}
				}).show();
	}

}
