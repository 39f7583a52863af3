/*
 * Update prompt. OK opens the given address with whatever app the system picks for viewing it,
 * then finishes the calling activity. Cancel only dismisses.
 */
package com.vallanor.impay.laterpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.vallanor.impay.ui.fx.yjqb.R;

/**
 * 版本更新提示: 确定后打开下载地址
 */
public class DownloadDialog extends AlertDialog {

	public DownloadDialog(Context context, final Activity activity, final String url) {
		super(context);
		setTitle("版本更新");
		setIcon(R.drawable.icon);
		setButton(BUTTON_POSITIVE, context.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				activity.finish();
			}
		});
		// A null listener makes the button close the dialog and do nothing else.
		setButton(BUTTON_NEGATIVE, context.getString(R.string.button_cancel), (DialogInterface.OnClickListener) null);
	}

	/**
	 * 强制更新: 没有取消按钮, 不能取消(在 show() 之后调用)
	 */
	public void setIsMustUpdate(boolean mustUpdate) {
		setCancelable(!mustUpdate);
		// getButton returns null until the dialog is shown, which is why this must follow show().
		getButton(BUTTON_NEGATIVE).setVisibility(mustUpdate ? View.GONE : View.VISIBLE);
	}
}
