/*
 * Drives the login screen: it checks the phone number and password, sends a login request, and on
 * each success chains further requests through handleResult, namely two notice fetches and a user
 * info query, ending with result code 30. Each server reply comes back to handleResult. It picks a
 * branch from payInfo's current action, and for notice replies also from PUSHTYPE. It stores what
 * it needs in the shared mSettings preferences and sets up the next request. A verification code
 * row stays hidden until a reply with result value 00K9 reveals it. Its SMS and voice buttons
 * start a 120-second countdown, driven by one-second waitThread ticks posted to myMessageHandler.
 * Recent phone numbers are kept as an ordered history of up to five entries under preference keys
 * member1 to member5.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.laterpay.DownloadDialog;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.taobao.GuideHomeActivity;
import com.vallanor.impay.taobao.GuideWeiChatBBSActivity;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.JsonUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

public class LoginActivity extends BaseActivity {

	private EditText et_phoneNumber;// 手机号码
	private EditText et_password;// 密码
	private CheckBox ch_remember;// 是否记住用户名密码标识
	private Button btn_history, btn_register, btn_login, btn_pre;// 功能按钮
	private TextView tv_find_password;// 找回密码
	/**
	 * Phone numbers read from preference keys member1 to member5 in that order, blanks skipped;
	 * readUserList refills it before each use.
	 */
	private ArrayList<String> usrList = new ArrayList<String>();
	public static LocationInfo locationInfo;
	private ButtonOnClickListener listener_btn = null;
	/**
	 * Whether the previous session had marked itself logged in. It is read in initData before that
	 * flag is reset, and the UserLogin branch uses it to decide quit_funtion.
	 */
	private boolean isAlReadyLogin = false;
	/**
	 * Phone number bound at the previous login, compared with the typed number to detect a change
	 * of account.
	 */
	private String olderPhoneNumber = "";
	/**
	 * Mirrors the REMEMBER preference; while true, choosing a history entry other than the latest
	 * clears the stored password.
	 */
	private boolean isRemember = false;
	private String strUrl = "";
	/**
	 * Selects which notice reply is expected next. The UserLogin branch sets 1 before the first
	 * GetPublicNotice request, and the PUSHTYPE 1 branch sets 2 before the second.
	 */
	private int PUSHTYPE = 1;
	/**
	 * Instruction entries merged across GetUserInstruction replies and persisted under the intro
	 * key.
	 */
	private ArrayList<NoticeInfo> introList = null;
	private String RECEIVE_ACTION = "ACTION_UPDATE_LOGIN";
	/**
	 * Holds the latest one-shot tick thread; every tick creates a fresh one.
	 */
	private Thread waitThread = null;
	/**
	 * Seconds elapsed in the current countdown; reset to 0 when a code request succeeds.
	 */
	private int mCount = 0;
	private boolean isVisible = false;
	private boolean isAgree = false;
	/**
	 * Gates the countdown: ticks only re-arm while this is true, so clearing it ends the chain at
	 * the next tick.
	 */
	private boolean isRunningWait = false;
	private boolean haveGetValidate = false;
	// 相关控件
	private Button btn_getCode;    // 获取验证码
	private Button btn_getCode_voice;    // 获取语音验证码
	private RelativeLayout relativeLayout3, relativeLayout4;  // 获取验证码布局
	private EditText etCode;  // 验证码
	private View divider3; // 获取验证码上面的横线
	/**
	 * 0 for SMS, 1 for voice; chooses which button shows the remaining seconds.
	 */
	private int codeType; // 获取验证码的类型
	/**
	 * Set only by a 00K9 reply; from then on login is refused until a code is typed.
	 */
	private boolean isNeedCode = false; // 是否需要验证码

	// 接收短信关于倒计时的handler通知
	Handler myMessageHandler = new Handler() {
		// Each 0x106 message counts one second. mCount rises, and while it is below 120 the
		// remaining seconds are shown zero-padded to two digits. A new waitThread is then started
		// to post the next tick a second later. Example: mCount 115 shows 05.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0x106:
					mCount++;
					if (isRunningWait) {
						if (mCount < 120) {
							String str = Integer.toString(120 - mCount);
							if (str.length() == 1) {
								str = "0" + str;
							}
							// Only the button matching the last request type shows the remaining
							// time; the other keeps its disabled look.
							if (codeType == 1) {
								btn_getCode_voice.setText("请等待语音," + str + getResources().getString(R.string.msg_second));
							} else {
								btn_getCode.setText(getResources()
										.getString(R.string.msg_please_waitfor_retry)
										+ str
										+ getResources().getString(R.string.msg_second));
							}
							waitThread = new Thread(new waitThread());
							waitThread.start();
						} else {
							// Reached once mCount hits 120; both buttons are restored whichever
							// one was pressed, and isRunningWait is cleared so no further ticks
							// are started.
							btn_getCode.setEnabled(true);
							btn_getCode.setText(R.string.button_get_validate_code);
							btn_getCode.setBackgroundResource(R.drawable.btnsmsbg);

							btn_getCode_voice.setEnabled(true);
							btn_getCode_voice.setText("获取语音校验码");
							btn_getCode_voice.setBackgroundResource(R.drawable.btnsmsbg);
							isRunningWait = false;
						}
					}
					break;


			}
			super.handleMessage(msg);
		}

	};


	/**
	 * Must run after initUI, because it attaches listener_btn, which initUI creates; run earlier,
	 * the two code buttons would get a null listener.
	 */
	private void initVerificationCodeLayout() {
		//获取验证码
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		etCode = (EditText) findViewById(R.id.etCode);
		divider3 = findViewById(R.id.divider3);

		btn_getCode = (Button) findViewById(R.id.btn_get_validate_code);
		btn_getCode.setOnClickListener(listener_btn);

		btn_getCode_voice = (Button) findViewById(R.id.btn_get_validate_code_voice);
		btn_getCode_voice.setOnClickListener(listener_btn);


	}

	/**
	 * 设置验证码布局是否可见
	 *
	 * @param flag true 显示，false 隐藏
	 */
	private void setVerificationCodeLayoutVisiable(boolean flag) {
		// The same three views are always toggled together. onCreate hides them, and a 00K9 reply
		// shows them.
		if (flag) {
			relativeLayout3.setVisibility(View.VISIBLE);
			divider3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
		} else {
			relativeLayout3.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
			relativeLayout4.setVisibility(View.GONE);
		}

	}


	/**
	 * Order matters: initUI creates listener_btn before initVerificationCodeLayout attaches it,
	 * and the code row starts hidden until a reply asks for it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initTitle(0);
		// 初始化网络服务
		initNetwork();
		initUI();
		initData();
		initVerificationCodeLayout();
		setVerificationCodeLayoutVisiable(false);
	}

	/**
	 * initData：(初始化相关数据). <br/>
	 */
	public void initData() {
		// Captures the previous isLogin flag and bound number, then resets isLogin to false; it
		// becomes true again only after a successful UserInfoQuery.
		isAlReadyLogin = mSettings.getBoolean("isLogin", false);
		olderPhoneNumber = mSettings.getString("BINDPHONENUM", "");
		mSettings.edit().putBoolean("isLogin", false).commit();
		// An UpdateInfo passed in the launching intent drives the update dialog below.
		UpdateInfo info = (UpdateInfo) getIntent().getSerializableExtra("updateInfo");
		// 如果有更新
		boolean bForce = false;
		String str = "更新的内容";
		if (info != null && info.getUpdateContent() != null && info.getUpdateContent().size() > 0) {
			for (int i = 0; i < info.getUpdateContent().size(); i++) {
				// Items are numbered from 1 and joined without separators; two items a and b
				// append 1:a2:b after the prefix.
				str += (i + 1) + ":" + info.getUpdateContent().get(i);
			}
		}
		// The dialog appears only when an update URL is present; a content list alone does not
		// trigger it.
		if (info != null && !StringUtils.isBlank(info.getUpdateUrl())) {
			bForce = info.getMustUpdate();
			strUrl = info.getUpdateUrl();
			DownloadDialog dialog = new DownloadDialog(this, this, strUrl);
			dialog.show();
			dialog.setMessage(getResources().getString(R.string.hint_query_must_update) + "(" + str + ")");
			dialog.setIsMustUpdate(bForce);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Returning true consumes the key, so back and search cannot dismiss the
					// dialog whether or not the update is mandatory.
					if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * initUI:(初始化UI). <br/>
	 */
	public void initUI() {
		// The shared listener must exist before any view registers it below.
		listener_btn = new ButtonOnClickListener();
		et_phoneNumber = (EditText) findViewById(R.id.et_phonenum);
		et_password = (EditText) findViewById(R.id.et_pwd);
		tv_find_password = (TextView) findViewById(R.id.tv_find_password);
		tv_find_password.setOnClickListener(listener_btn);
		ch_remember = (CheckBox) findViewById(R.id.ch_remember);
		ch_remember.setOnClickListener(listener_btn);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(listener_btn);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(listener_btn);
		btn_history = (Button) findViewById(R.id.btn_history_account);
		btn_history.setOnClickListener(listener_btn);
		btn_pre = (Button) findViewById(R.id.btn_pre);
		btn_pre.setOnClickListener(listener_btn);
		et_phoneNumber.setHint(MessageFormat.format(getResources().getString(R.string.hint_jfpal_account), getResources().getString(R.string.app_name)));
		// Prefills the last bound number. The password field and remember box always start empty
		// and unchecked, even when REMEMBER is stored as true, while isRemember still takes the
		// stored value.
		et_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));
		isRemember = mSettings.getBoolean("REMEMBER", false);
		ch_remember.setChecked(false);
		et_password.setText("");
		et_password.setOnClickListener(listener_btn);
	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener serves every clickable view of the screen, routed by view id.
			if (v.getId() == R.id.et_pwd) {
				LogUtil.printInfo("click");
			} else if (v.getId() == R.id.btn_history_account) {// 加载历史用户名
				loadUserList();
			} else if (v.getId() == R.id.tv_find_password) {// 找回密码
				// Navigation and login proceed only when getTransControlStatus returns false for
				// the given transaction key.
				if (!getTransControlStatus("RetrievePassword.Req_1111111111_1111111111")) {
					Intent it = new Intent(LoginActivity.this, FindPasswordActivity.class);
					startActivity(it);
				}
			} else if (v.getId() == R.id.btn_pre) {
				// Finishes with result code 20; a completed login finishes with 30 instead.
				setResult(20);
				finish();
			} else if (v.getId() == R.id.btn_register) {
				if (!getTransControlStatus("UserRegister.Req_1111111111_1111111111")) {
					Intent it = new Intent(LoginActivity.this, RegisterMainActivity.class);
					startActivity(it);
				}
			} else if (v.getId() == R.id.btn_login) { // 登录
				// Checks run in order and stop at the first failure: phone empty, phone shorter
				// than 11 characters, password empty. Longer numbers pass.
				if (et_phoneNumber.getText().toString().length() == 0) {
					showToastInfo(LoginActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_phone_number)),
							Toast.LENGTH_SHORT);
				} else if (et_phoneNumber.getText().toString().length() < 11) {
					showToastInfo(LoginActivity.this, getResources().getString(R.string.hint_phone_number_length_error), Toast.LENGTH_SHORT);
				} else if (et_password.getText().toString().length() == 0) { // 密码不为空
					showToastInfo(LoginActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_password)),
							Toast.LENGTH_SHORT);
				} else if (!getTransControlStatus("UserLogin.Req_1111111111_1111111111")) {// 交易控制
					// 获取输入的验证码
					final String mac = etCode.getText().toString().trim();
					// Once a 00K9 reply has set isNeedCode, an empty code blocks the request here.
					if (isNeedCode && TextUtils.isEmpty(mac)) {
						showToast(getString(R.string.plz_input_verification_code));
						return;
					}
					// The typed number is bound before the request is sent, so it is kept even if
					// the login then fails.
					mSettings.edit().putString("BINDPHONENUM", et_phoneNumber.getText().toString()).commit();
					// UserLogin becomes the current action; handleResult uses it to choose the
					// branch for the reply.
					payInfo.setDoAction("UserLogin");
					payInfo.setPhoneNum(et_phoneNumber.getText().toString());
					payInfo.setPwd(et_password.getText().toString());
					AddHashMap("mobileNo", et_phoneNumber.getText().toString());
					AddHashMap("password", payInfo.getPwd());
					// 校验码
					if (isNeedCode && relativeLayout3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mac)) {
						// The code is attached only when it is required, its row is shown and it
						// is non-empty.
						AddHashMap("mobileMac", mac);
					}

					// The password is AES-encrypted through CryptoUtils with Constants.TEMP_KEY,
					// and is written under PASSWORD only when the remember box is checked.
					String password_en = CryptoUtils.getInstance().encryptAES(Constants.TEMP_KEY, et_password.getText().toString().getBytes());
					// 记住密码时保存登录密码.
					if (ch_remember.isChecked())
						mSettings.edit().putString("PASSWORD", password_en).commit();

					// The history is updated at submit time, before the server answers.
					savaUserList();
					// Sends the request; the reply arrives in handleResult.
					startAction(getResources().getString(R.string.msg_wait_to_login), false);
				}
			} else if (v.getId() == R.id.ch_remember) {
				// 记住用户名密码
				if (ch_remember.isChecked()) {
					// Checking stores the encrypted current field content, which is empty if
					// nothing has been typed yet; unchecking blanks PASSWORD.
					LogUtil.printInfo("remember true");
					isRemember = true;
					mSettings.edit().putString("PASSWORD", CryptoUtils.getInstance().encryptAES(Constants.TEMP_KEY, et_password.getText().toString().getBytes())).putBoolean("REMEMBER", isRemember)
							.commit();
				} else {
					LogUtil.printInfo("remember false");
					isRemember = false;
					mSettings.edit().putString("PASSWORD", "").putBoolean("REMEMBER", isRemember).commit();
				}
			} else if (v.getId() == R.id.btn_get_validate_code || v.getId() == R.id.btn_get_validate_code_voice) {
				// 获取短信或语音验证码
				if (et_phoneNumber.getText().toString().length() == 0) {
					// Same phone and password checks as login, plus a minimum password length of
					// 6.
					showToastInfo(LoginActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_phone_number)),
							Toast.LENGTH_SHORT);
				} else if (et_phoneNumber.getText().toString().length() < 11) {
					showToastInfo(LoginActivity.this, getResources().getString(R.string.hint_phone_number_length_error), Toast.LENGTH_SHORT);
				} else if (et_password.getText().toString().length() == 0) { // 密码不为空
					showToastInfo(LoginActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_password)),
							Toast.LENGTH_SHORT);
				} else if (et_password.getText().toString().length() < 6) {
					showToastInfo(LoginActivity.this, getResources().getString(R.string.msg_error_password_length_less_than_six), Toast.LENGTH_SHORT);
				} else {
					// Code requests use action GetMobileMac, with appType and system type
					// UserRegister and an empty orderId.
					payInfo.setDoAction("GetMobileMac");
					payInfo.setPhoneNum(et_phoneNumber.getText().toString());
					payInfo.setPwd(et_password.getText().toString());
					AddHashMap("mobileNo", et_phoneNumber.getText().toString());
					AddHashMap("appType", "UserRegister");
					payInfo.setSysType("UserRegister");
					AddHashMap("orderId", "");
					if (v.getId() == R.id.btn_get_validate_code) {
						// codeType 0 means SMS; 1 means voice, which also sends content_type 01.
						codeType = 0;
					} else if (v.getId() == R.id.btn_get_validate_code_voice) {
						codeType = 1;
						AddHashMap("content_type", "01");
					}
					startAction(getResources().getString(R.string.msg_wait_to_get_code), false);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing isRunningWait makes the next pending tick do nothing, ending the countdown
		// chain.
		isRunningWait = false;
		listener_btn = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. Unless the launching intent's station extra is
		// weiChat_bbs, the user must confirm quitting, which calls JfpalApplication.exit; with
		// that extra, back just closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent().getStringExtra("station") == null || !getIntent().getStringExtra("station").equals("weiChat_bbs")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.app_name).setIcon(R.drawable.icon).setMessage(R.string.msg_app_quit)
						.setNegativeButton(R.string.button_cancel, null).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								JfpalApplication.exit();
							}
						});
				builder.show();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void showExitDialog() {
		// Non-cancelable confirmation that clears GuideWeiChatBBSActivity.isLogin and kills the
		// process; it is not shown while the activity is finishing.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(R.string.app_name).setMessage(R.string.msg_app_quit).setIcon(R.drawable.icon).setCancelable(false).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				GuideWeiChatBBSActivity.isLogin = false;
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		if (!this.isFinishing())
			alertBuilder.create().show();
	}

	// 历史用户名加载
	void loadUserList() {
		// Shows the history as a pick list, most recent first; an empty history gives a dialog
		// with no items.
		String[] usrArr;
		readUserList();
		usrArr = new String[usrList.size()];
		for (int i = 0; i < usrList.size(); i++) { // 循环历史缓存列表赋值给usrArr
			usrArr[i] = usrList.get(i);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.msg_please_choose).setIcon(android.R.drawable.ic_dialog_info).setItems(usrArr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the most recently used number; picking any other entry also drops a
				// remembered password and empties the password field.
				if (which != 0) {
					if (isRemember) {
						isRemember = false;
						ch_remember.setChecked(false);
						mSettings.edit().putString("PASSWORD", "").putBoolean("REMEMBER", isRemember).commit();
						et_password.setText("");
					}
				}
				et_phoneNumber.setText(usrList.get(which));
				dialog.dismiss();
			}
		});
		builder.show();
	}

	// 读取历史用户名
	void readUserList() {
		// Rebuilds usrList from member1 to member5, skipping blank slots, so the list keeps slot
		// order with gaps closed.
		usrList.clear();
		if (!StringUtil.isBlank(mSettings.getString("member1", ""))) {
			usrList.add(mSettings.getString("member1", ""));
		}
		if (!StringUtil.isBlank(mSettings.getString("member2", ""))) {
			usrList.add(mSettings.getString("member2", ""));
		}
		if (!StringUtil.isBlank(mSettings.getString("member3", ""))) {
			usrList.add(mSettings.getString("member3", ""));
		}
		if (!StringUtil.isBlank(mSettings.getString("member4", ""))) {
			usrList.add(mSettings.getString("member4", ""));
		}
		if (!StringUtil.isBlank(mSettings.getString("member5", ""))) {
			usrList.add(mSettings.getString("member5", ""));
		}
	}

	// 记录历史用户信息
	void savaUserList() {
		// Moves the current number to the front. member1 gets it and the other slots are blanked,
		// then earlier entries other than it fill member2 onward up to member5. Example: history
		// A,B,C,D,E with login C gives C,A,B,D,E; a new number F gives F,A,B,C,D and drops E.
		readUserList();
		mSettings.edit().putString("member1", et_phoneNumber.getText().toString()).putString("member2", "").putString("member3", "").putString("member4", "").putString("member5", "").commit();
		int i = 2;
		for (int j = 0; j < usrList.size(); j++) {
			if (!et_phoneNumber.getText().toString().equals(usrList.get(j))) {
				mSettings.edit().putString("member" + i, usrList.get(j)).commit();
				i++;
			}
			// Stops once member5 has been written.
			if (i > 5) {
				break;
			}
		}
	}

	/**
	 * Returns the stored transaction control JSON as a map, or null when nothing is stored or
	 * parsing throws; the GetDealControlInfo branch of handleResult writes that JSON.
	 */
	public static Map getTransControl() {
		Map transactions_control = null;
		String transactions = mSettings.getString("transactions_control", "");
		if (!TextUtils.isEmpty(transactions)) {
			try {
				transactions_control = JsonUtils.jsonToMap(transactions);
			} catch (Exception e) {

			}

		}
		return transactions_control;
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// A 00K9 result reveals the code row and requires a code on later logins; no follow-up
		// request is started.
		if (xmlData.getResultValue().equals("00K9")) {
			// 需要输入校验码
			showToast(getString(R.string.hint_verification_code));
			setVerificationCodeLayoutVisiable(true);
			isNeedCode = true;

		} else if (xmlData.getResultValue().equals("0000")) {
			// Success replies are routed by the current action. Notice replies carry action
			// GetPublicNotice, which no named branch matches, so they fall through to the PUSHTYPE
			// branches.
			if (payInfo.getDoAction().equals("GetMobileMac")) {
				haveGetValidate = true;
				// The countdown starts only when the user confirms this success dialog, not when
				// the reply arrives.
				new AlertDialog.Builder(LoginActivity.this).setTitle(R.string.hint_info).setMessage(R.string.msg_success_get_code).setIcon(R.drawable.icon_success)
						.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, int which) {
								btn_getCode.setEnabled(false);
								btn_getCode.setBackgroundResource(R.drawable.graybutton);

								btn_getCode_voice.setEnabled(false);
								btn_getCode_voice.setBackgroundResource(R.drawable.graybutton);
								mCount = 0;
								isRunningWait = true;
								waitThread = new Thread(new waitThread());
								waitThread.start();
							}
						}).show();
			} else if (payInfo.getDoAction().equals("UserInfoQuery")) {
				// Last step of the login chain. A parsed user record is published to
				// JfpalApplication.userInfo, isLogin is set true, and identity and authentication
				// fields are stored before finishing with result 30. Without a user record the
				// screen stays open.
				String jsonStr = mEXMLData.getJSONData();
				LogUtil.printInfo(jsonStr);
				QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
				try {
					queryUserResponse.parseResponse(jsonStr);
					if (queryUserResponse.getUserInfo() != null) {
						JfpalApplication.userInfo = queryUserResponse.getUserInfo();
						mSettings.edit().putString("userIdentify", queryUserResponse.getUserInfo().getUserIdentify()).commit();
						System.out.println("--->getUserIdentify(): " + queryUserResponse.getUserInfo().getUserIdentify());
						mSettings.edit().putBoolean("isLogin", true).commit();
						mSettings.edit().putString("authFlag", queryUserResponse.getUserInfo().getAuthFlag()).putString("reMark",  queryUserResponse.getUserInfo().getRemark())
								.putString("high_authFlag",  queryUserResponse.getUserInfo().getVipCert()).putString("customerId",  queryUserResponse.getUserInfo().getCertPid()).commit();
						mSettings.edit().putBoolean("save_quit", false).commit();
						// GuideHomeActivity is notified with message 1 unless Constants.APPUSER
						// equals one of the three listed values.
						if (!Constants.APPUSER.equals("lami") && !Constants.APPUSER.equals("yjqb") && !Constants.APPUSER.equals("yjzf")) {
							Message msg = GuideHomeActivity.handler.obtainMessage();
							msg.what = 1;
							GuideHomeActivity.handler.sendMessage(msg);
						}
						setResult(30);
						finish();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if ("GetUserInstruction".equals(payInfo.getDoAction())) {
				LogUtil.printInfo("action=" + payInfo.getDoAction());
				IntroduceResponse introResponse = new IntroduceResponse();
				try {
					LogUtil.printInfo(mEXMLData.getJSONData());
					introResponse.parseResponse(mEXMLData.getJSONData());
					// Only a 0000 result code updates the stored instructions, but once parsing
					// succeeds the notify and finish below run either way.
					if (introResponse.getResultCode().equals("0000")) {// 获取到更新

						if (!StringUtils.isBlank(introResponse.getVersion())) {
							LogUtil.printInfo(introResponse.getVersion());
							mSettings.edit().putString("introduce_code", introResponse.getVersion()).commit();
						}
						if (introResponse.getList() != null) {
							// The first reply is taken as is; later replies are merged into it by
							// code.
							if (introList == null) {
								introList = introResponse.getList();
							} else {
								// aryCount is fixed before the loop, so each incoming entry is
								// compared only with entries present beforehand. A matching code
								// replaces that entry's content; otherwise the entry is appended
								// once the last old entry has been checked.
								int aryCount = introList.size();
								for (int i = 0; i < introResponse.getList().size(); i++) {
									for (int j = 0; j < aryCount; j++) {
										if (introResponse.getList().get(i).getCode().equals(introList.get(j).getCode())) {
											introList.get(j).setContent(introResponse.getList().get(i).getContent());
											break;
										} else if (j == aryCount - 1) {
											introList.add(introResponse.getList().get(i));
										}
									}
								}
							}
							if (introList != null) {
								// Persists the list under intro as a resultBean array of
								// instrContent and instrCode pairs, plus a result object with
								// resultCode 0000 and message success.
								JSONObject jObj = new JSONObject();
								JSONArray jsonArray = new JSONArray();
								JSONObject jobj = null;
								for (int i = 0; i < introList.size(); i++) {
									NoticeInfo noticeInfo = introList.get(i);
									LogUtil.printInfo(noticeInfo.getCode());
									jobj = new JSONObject();
									jobj.put("instrContent", noticeInfo.getContent());
									jobj.put("instrCode", noticeInfo.getCode());
									jsonArray.put(jobj);
								}
								jObj.put("resultBean", jsonArray);
								JSONObject resultCode = new JSONObject();
								resultCode.put("resultCode", "0000");
								resultCode.put("message", "success");
								jObj.put("result", resultCode);
								mSettings.edit().putString("intro", jObj.toString()).commit();
								LogUtil.printInfo(jObj.toString());
							}
						}
					}
					if (!Constants.APPUSER.equals("lami") && !Constants.APPUSER.equals("yjqb") && !Constants.APPUSER.equals("yjzf")) {
						Message msg = GuideHomeActivity.handler.obtainMessage();
						msg.what = 1;
						GuideHomeActivity.handler.sendMessage(msg);
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("GetDealControlInfo".equals(payInfo.getDoAction())) {
				try {
					// Stores the raw JSON for getTransControl to parse later.
					String str = xmlData.getJSONData();
					mSettings.edit().putString("transactions_control", str).commit();
					System.out.println("--->GetDealControlInfo " + str);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(e.getMessage());
				}

			} else if ("UserLogin".equals(payInfo.getDoAction())) {
				// quit_funtion becomes true only when the previous session was logged in and the
				// number now differs from the one bound then; otherwise it is false.
				if (!isAlReadyLogin) {
					mSettings.edit().putBoolean("quit_funtion", false).commit();
				} else // 再次登录之前已经是成功的，但是用户名已经与之前用户名不一致
				if (isAlReadyLogin && !et_phoneNumber.getText().toString().equals(olderPhoneNumber)) {
					mSettings.edit().putBoolean("quit_funtion", true).commit();
				} else {
					mSettings.edit().putBoolean("quit_funtion", false).commit();
				}
				// These profile fields come from the inherited mEXMLData reply, not from the
				// xmlData argument.
				mSettings.edit().putString("authFlag", mEXMLData.getFlag()).putString("realName", mEXMLData.getRealName()).putString("usrIdentity", mEXMLData.getIdentity())
						.putString("usrType", mEXMLData.getType()).commit();
				LogUtil.printInfo("GetPublicNotice");
				// Notice codes are cached per phone number; a blank or 1.0.0 code is reset to 0
				// before being sent as noticeCode.
				if (StringUtils.isBlank(mSettings.getString("notice_code" + et_phoneNumber.getText().toString(), "")) || "1.0.0".equals(mSettings.getString("notice_code" + et_phoneNumber.getText().toString(), "")))
					mSettings.edit().putString("notice_code" + et_phoneNumber.getText().toString(), "0").commit();
				mSettings.edit().putString("BINDPHONENUM", et_phoneNumber.getText().toString()).commit();
				// The inherited isRunning flag is cleared before a follow-up request is started
				// from inside this callback.
				isRunning = false;
				payInfo.setDoAction("GetPublicNotice");
				// PUSHTYPE 1 with content_type 1 marks the first notice fetch, so its reply lands
				// in the PUSHTYPE 1 branch.
				PUSHTYPE = 1;
				AddHashMap("content_type", "1");
				AddHashMap("noticeCode", mSettings.getString("notice_code" + et_phoneNumber.getText().toString(), ""));
				startActionForJson(getResources().getString(R.string.msg_wait_to_load), false);
			} else if (PUSHTYPE == 1) {
				// Merging happens only on a clean 0000 reply; the second fetch below is issued
				// regardless.
				if (mEXMLData != null && strException.equals("") && mEXMLData.getResultValue() != null && mEXMLData.getResultValue().equals("0000")) {
					String old_notice = mSettings.getString("notice" + et_phoneNumber.getText().toString(), "");
					NoticeResponse noticeResponse = new NoticeResponse();
					ArrayList<NoticeInfo> list = new ArrayList<NoticeInfo>();
					try {
						noticeResponse.parseResponse(mEXMLData.getJSONData());
						list = noticeResponse.getList();

						// Previously cached notices are parsed with the same response object and
						// appended after the new ones; if that parse gives no list, list becomes
						// null and nothing is stored.
						if (!StringUtils.isBlank(old_notice)) {
							noticeResponse.parseResponse(old_notice);
							if (noticeResponse.getList() != null) {
								list.addAll(noticeResponse.getList());
							} else {
								list = noticeResponse.getList();
							}
						}
						String noticeCode = "";
						// 获取到只是公告
						if (list != null) {
							// Saves the merged list in the shape of a server reply, so the next
							// login can pass it back through parseResponse.
							JSONObject jObj = new JSONObject();
							JSONArray jsonArray = new JSONArray();
							JSONObject jobj = null;
							for (int i = 0; i < list.size(); i++) {
								NoticeInfo noticeInfo = list.get(i);
								jobj = new JSONObject();
								jobj.put("noticeContent", noticeInfo.getContent());
								jobj.put("noticeCode", noticeInfo.getCode());
								jobj.put("noticeTitle", noticeInfo.getNoticeTitle());
								if (noticeInfo.getEffectTime() != null) {
									jobj.put("effectTime", noticeInfo.getEffectTime());
								}
								jobj.put("noticeTag", Integer.toString(noticeInfo.getTag()));
								jsonArray.put(jobj);
								LogUtil.printError(noticeCode);
								// noticeCode ends as the greatest code by String.compareTo, which
								// is lexicographic: among 003, 012 and 007 it keeps 012. That code
								// is sent as noticeCode next time.
								if (i == 0) {
									noticeCode = noticeInfo.getCode();
								} else if (noticeInfo.getCode().compareTo(noticeCode) > 0) {
									noticeCode = noticeInfo.getCode();
								}
							}

							mSettings.edit().putString("notice_code" + et_phoneNumber.getText().toString(), noticeCode).commit();
							jObj.put("resultBean", jsonArray);
							JSONObject resultCode = new JSONObject();
							resultCode.put("resultCode", "0000");
							resultCode.put("message", "success");
							jObj.put("result", resultCode);
							mSettings.edit().putString("notice" + et_phoneNumber.getText().toString(), jObj.toString()).commit();
							LogUtil.printInfo(jObj.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (StringUtils.isBlank(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), "")) || "1.0.0".equals(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), "")))
					mSettings.edit().putString("notice_self_code" + et_phoneNumber.getText().toString(), "0").commit();
				isRunning = false;
				payInfo.setDoAction("GetPublicNotice");
				// Setting PUSHTYPE and content_type to 2 routes the next reply to the second
				// notice branch.
				PUSHTYPE = 2;
				AddHashMap("content_type", "2");
				AddHashMap("noticeCode", mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""));
				startActionForJson(getResources().getString(R.string.msg_wait_to_load), false);
			} else if (PUSHTYPE == 2) {
				// The same blank-or-1.0.0 reset is applied again on arrival. The merge then
				// matches the first fetch, cached under noticeSelf and notice_self_code.
				if (StringUtils.isBlank(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), "")) || "1.0.0".equals(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), "")))
					mSettings.edit().putString("notice_self_code" + et_phoneNumber.getText().toString(), "0").commit();
				if (mEXMLData != null && strException.equals("") && mEXMLData.getResultValue() != null && mEXMLData.getResultValue().equals("0000")) {
					String old_notice = mSettings.getString("noticeSelf" + et_phoneNumber.getText().toString(), "");
					NoticeResponse noticeResponse = new NoticeResponse();
					try {
						noticeResponse.parseResponse(mEXMLData.getJSONData());
						ArrayList<NoticeInfo> list = noticeResponse.getList();
						if (!StringUtils.isBlank(old_notice)) {
							noticeResponse.parseResponse(old_notice);
							if (noticeResponse.getList() != null) {
								list.addAll(noticeResponse.getList());
							} else {
								list = noticeResponse.getList();
							}
						}
						String noticeCode = "";
						if (list != null) {
							JSONObject jObj = new JSONObject();
							JSONArray jsonArray = new JSONArray();
							JSONObject jobj = null;
							for (int i = 0; i < list.size(); i++) {
								NoticeInfo noticeInfo = list.get(i);
								jobj = new JSONObject();
								jobj.put("noticeContent", noticeInfo.getContent());
								jobj.put("noticeCode", noticeInfo.getCode());
								jobj.put("noticeTitle", noticeInfo.getNoticeTitle());
								if (noticeInfo.getEffectTime() != null) {
									jobj.put("effectTime", noticeInfo.getEffectTime());
								}
								jobj.put("noticeTag", Integer.toString(noticeInfo.getTag()));
								jsonArray.put(jobj);
								LogUtil.printError(noticeCode);
								if (i == 0) {
									noticeCode = noticeInfo.getCode();
								} else if (noticeInfo.getCode().compareTo(noticeCode) > 0) {
									noticeCode = noticeInfo.getCode();
								}
							}
							mSettings.edit().putString("notice_self_code" + et_phoneNumber.getText().toString(), noticeCode).commit();
							jObj.put("resultBean", jsonArray);
							JSONObject resultCode = new JSONObject();
							resultCode.put("resultCode", "0000");
							resultCode.put("message", "success");
							jObj.put("result", resultCode);
							mSettings.edit().putString("noticeSelf" + et_phoneNumber.getText().toString(), jObj.toString()).commit();
							LogUtil.printInfo(jObj.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Last request of the chain, sent for the number bound at login; the UserInfoQuery
				// branch handles its reply.
				payInfo.setDoAction("UserInfoQuery");
				AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
				startActionForJson(getResources().getString(R.string.msg_wait_to_login), false);
			}
		}
	}

	/**
	 * One-shot tick: sleeps one second, then posts 0x106 to myMessageHandler, which decides
	 * whether to start the next tick.
	 */
	class waitThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interruption only shortens the wait; the tick is still posted.
				e.printStackTrace();
			}
			myMessageHandler.sendEmptyMessage(0x106);
		}
	}
}
