/*
 * Account tab of the main screen, shown as a vertical column of two buttons that open the login
 * screen and the logout screen. The public static buttons helper builds any such column from
 * paired labels and target classes. handleResult ignores every server result.
 */
package com.vallanor.impay.ui.roc1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 主界面第 5 个标签页：账户管理
 */
public class AccountManageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("账户管理");
		setContentView(buttons(this, new String[] { "登录", "账户注销" },
				new Class<?>[] { LoginActivity.class, AccountLogoutActivity.class }));
	}

	/**
	 * 一列按钮：第 i 个按钮显示 texts[i]，点击打开 targets[i]
	 */
	public static LinearLayout buttons(final Activity activity, String[] texts, Class<?>[] targets) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < texts.length; i++) {
			// texts and targets are paired by index, so targets must be at least as long as texts,
			// and any extra targets are ignored. Copying the class into a final local gives each
			// anonymous listener its own target.
			final Class<?> target = targets[i];
			Button button = new Button(activity);
			button.setText(texts[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, target));
				}
			});
			layout.addView(button);
		}
		return layout;
	}

	@Override
	protected void handleResult(EpaymentXMLData result) {
	}
}
