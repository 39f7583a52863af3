/*
 * Hosts the app's main screen as five tabs that are switched by a radio group. On creation it
 * first reads an "updateInfo" extra and, if that extra holds an update URL, shows a mandatory or
 * optional update dialog that opens the URL in a browser. It then styles the tab buttons for
 * certain APPUSER values and renumbers the five buttons to ids 1000 to 5000. Each button gets a
 * tab tagged with its own id, so the checked id selects the tab by tag. Clicks on the first,
 * second and fourth buttons broadcast a refresh action.
 */
package com.vallanor.impay.taobao;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.ui.roc1.AccountManageActivity;

import org.apache.commons.lang.StringUtils;

/**
 * 主界面
 */
public class MainMenuIPosActivity1 extends TabActivity implements
		View.OnClickListener {
	private RadioGroup tab_main_radio;
	/**
	 * Filled in button order by the tab loop in onCreate; onResume uses rbs[0].
	 */
	public RadioButton[] rbs = new RadioButton[5];
	private TabHost mHost;
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton4;
	private RadioButton radioButton5;

	private String text1;
	private String text2;
	private String text3;
	private String text4;
	private String text5;
	
	private SharedPreferences mSettings;
	private static final String CORDOVA_REFERSH = "INTENT_ACTION_CORDOVA_REFERSH";
/**
 * Shared by both dialog listeners and set before either dialog is shown.
 */
private String strUrl = "";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ipos_frame2);
		BaseActivity.acticityContext = this;

		UpdateInfo info = (UpdateInfo) getIntent().getSerializableExtra(
				"updateInfo");
		// Items are appended with no separator. For example, ["a","b"] gives the label followed by
		// "1:a2:b".
		String strUpmemo = "更新的内容";
		if (info != null && info.getUpdateContent() != null
				&& info.getUpdateContent().size() > 0) {
			for (int i = 0; i < info.getUpdateContent().size(); i++) {
				strUpmemo += (i + 1) + ":" + info.getUpdateContent().get(i);
			}
		}
		// A dialog appears only when the update URL is not blank; update content without a URL
		// shows nothing.
		if (info != null && !StringUtils.isBlank(info.getUpdateUrl())) {
			// A mandatory update offers only OK, which opens the URL through ACTION_VIEW and
			// finishes this screen.
			if (info.getMustUpdate()) {
				strUrl = info.getUpdateUrl();
				AlertDialog d = new AlertDialog.Builder(this)
						.setTitle("版本更新")
						.setMessage(
								getResources().getString(
										R.string.hint_query_must_update)
										+ "(" + strUpmemo + ")")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										Uri uri = Uri.parse(strUrl);
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);
										finish();
									}
								}).show();

				// Not cancelable, so back cannot close the dialog. The key listener also consumes
				// the search key and returns false for every other key.
				d.setCancelable(false);
				d.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return keyCode == KeyEvent.KEYCODE_SEARCH;
					}
				});
			} else {

				// An optional update adds a cancel button that does nothing, so the app stays
				// usable.
				strUrl = info.getUpdateUrl();

				new AlertDialog.Builder(this)
						.setTitle("提示信息")
						.setMessage(
								getResources().getString(
										R.string.hint_query_must_update)
										+ "(" + strUpmemo + ")")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										Uri uri = Uri.parse(strUrl);
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
									}
								}).show();
			}
		}
		
		tab_main_radio = (RadioGroup) findViewById(R.id.tab_main_radio);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		radioButton4 = (RadioButton) findViewById(R.id.radioButton4);
		radioButton5 = (RadioButton) findViewById(R.id.radioButton5);
		
		// Buttons 3 and 5 get no click listener. The listeners stay attached after the loop below
		// changes the ids, so onClick sees 1000, 2000 and 4000.
		radioButton1.setOnClickListener(this);
		radioButton2.setOnClickListener(this);
		radioButton4.setOnClickListener(this);
		// For this APPUSER value, the background colours and a ColorStateList read from XML are
		// applied. A parse failure is swallowed and the default text colours remain. The parser is
		// closed in every case.
		if (Constants.APPUSER.equals("txhs")) {
			tab_main_radio.setBackgroundResource(R.color.shop_txhs_bg);
			radioButton1.setBackgroundResource(R.color.shop_txhs_bg);
			radioButton2.setBackgroundResource(R.color.shop_txhs_bg);
			radioButton3.setBackgroundResource(R.color.shop_txhs_bg);
			radioButton4.setBackgroundResource(R.color.shop_txhs_bg);
			radioButton5.setBackgroundResource(R.color.shop_txhs_bg);
			XmlResourceParser xrp = getResources().getXml(
					R.color.text_txhs_bg);
			try {
				ColorStateList csl = ColorStateList.createFromXml(
						getResources(), xrp);
				radioButton1.setTextColor(csl);
				radioButton2.setTextColor(csl);
				radioButton3.setTextColor(csl);
				radioButton4.setTextColor(csl);
				radioButton5.setTextColor(csl);
			} catch (Exception e) {
			} finally {
				xrp.close();
			}
		}
		// Renames the first tab for the listed APPUSER values; others keep the layout text.
		if (Constants.APPUSER.equals("hzds2")) {
			radioButton1.setText(getString(R.string.hezhong_shop));
		} else if (Constants.APPUSER.equals("lami")) {
			radioButton1.setText(getString(R.string.pinzhong_shop));
		} else if (Constants.APPUSER.equals("mifengzf")) {
			radioButton1.setText(getString(R.string.yiwofeng_shop));
		} else if (Constants.APPUSER.equals("weijiashangcheng")) {
			radioButton1.setText(getString(R.string.weijiashangcheng_shop));
		}
		System.out.println(radioButton1.getHeight());

		mHost = getTabHost();

		radioGroup = (RadioGroup) findViewById(R.id.tab_main_radio);
		// The checked ids are the values set by the loop below, and each id matches the tag of the
		// tab added for that button.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case 1000:
					mHost.setCurrentTabByTag("1000");
					break;
				case 2000:
					mHost.setCurrentTabByTag("2000");
					break;
				case 3000:
					mHost.setCurrentTabByTag("3000");
					break;
				case 4000:
					mHost.setCurrentTabByTag("4000");
					break;
				case 5000:
					mHost.setCurrentTabByTag("5000");
					break;
				}
			}
		});
		
		// Finds radioButton1 to radioButton5 by resource name and gives each the id (i+1)*1000.
		// Example: i=2 gives id and tag "3000", which shows GuideWeiChatFindActivity2. The tags
		// map 1000 to home, 2000 to news, 4000 to BBS and 5000 to account.
		for (int i = 0; i < 5; i++) {
			int id = getResources().getIdentifier(
					"radioButton" + Integer.toString(i + 1), "id",
					getPackageName());
			RadioButton radio = (RadioButton) findViewById(id);
			radio.setId((i + 1) * 1000);
			rbs[i] = radio;
			if (i == 0) {
				// The first button starts checked.
				radio.setChecked(true);
				mHost.addTab(mHost
						.newTabSpec(
								Integer.toString((i + 1) * 1000))
						.setIndicator(
								Integer.toString((i + 1) * 1000))
						.setContent(new Intent(this, GuideWeiChatHomeActivity.class)));
			} else if (i == 1) {
				mHost.addTab(mHost
						.newTabSpec(
								Integer.toString((i + 1) * 1000))
						.setIndicator(
								Integer.toString((i + 1) * 1000))
						.setContent(new Intent(this, GuideWeiChatNewsActivity.class)));
			} else if (i == 2) {
				mHost.addTab(mHost
						.newTabSpec(
								Integer.toString((i + 1) * 1000))
						.setIndicator(
								Integer.toString((i + 1) * 1000))
						.setContent(new Intent(this, GuideWeiChatFindActivity2.class)));
			} else if (i == 3) {
				mHost.addTab(mHost
						.newTabSpec(
								Integer.toString((i + 1) * 1000))
						.setIndicator(
								Integer.toString((i + 1) * 1000))
						.setContent(new Intent(this, GuideWeiChatBBSActivity.class)));
			} else if (i == 4) {
				mHost.addTab(mHost
						.newTabSpec(
								Integer.toString((i + 1) * 1000))
						.setIndicator(
								Integer.toString((i + 1) * 1000))
						.setContent(new Intent(this, AccountManageActivity.class)));
			}
		}
	}

	/**
	 * getIdentifier returns 0 for a missing string name, getString then throws, and the catch
	 * falls back to a default title.
	 */
	private void setTabTitleFromXml() {
		try {
			int id1 = getResources().getIdentifier("btn_01_text", "string",
					getPackageName());
			text1 = getString(id1);
			System.out.println("--->text1: " + text1);

		} catch (Exception e) {
			text1 = "标题1";
		}
		radioButton1.setText(text1);
	}

	protected void onResume() {
		super.onResume();

		Intent i = getIntent();
		// A "click_pos" extra of 0 reselects the first tab; the default of -1 leaves the selection
		// unchanged.
		if (i != null && i.getIntExtra("click_pos", -1) == 0) {
			rbs[0].setChecked(true);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Matches the renumbered ids. The refresh broadcast carries no extras, only the action
		// string.
		case 1000: case 2000: case 4000:
			Intent intent_refersh_cordova = new Intent(CORDOVA_REFERSH);
			sendBroadcast(intent_refersh_cordova);
			break;
		}
	}

}
