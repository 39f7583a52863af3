/*
 * Base for screens that send one form-encoded POST at a time and act on the reply. A subclass
 * calls initNetwork, sets the action on payInfo, adds fields with AddHashMap, then calls
 * startAction or startActionForJson. send builds the body, shows a wait dialog and runs the
 * request on a new thread. onReply runs on the main thread, closes the dialog, stores the reply
 * and passes it to handleResult or onError. The preferences loaded in onCreate are static, shared
 * by every subclass, and also supply the phone number, server address and saved notes.
 */
package com.vallanor.impay.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.ui.roc1.LoginActivity;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 所有界面的基类: 设置信息、与服务器的交互、提示
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Static, so each onCreate reassigns it and every screen reads the same object; it is null
	 * until the first screen is created.
	 */
	protected static SharedPreferences mSettings;// SETTINGINFOS 设置
	public static Activity acticityContext;// 主界面
	protected PayInfo payInfo;// 当前交易
	protected EpaymentXMLData mEXMLData;// 最近一次的响应
	protected String strException = "";// 最近一次请求失败的原因
	protected boolean isRunning = false;// 请求进行中
	/**
	 * Insertion order is the order of fields in the body; a repeated key keeps its first position
	 * but takes the last value.
	 */
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();// 下一次请求的参数
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());// 主线程
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
	}

	/**
	 * 服务器返回结果(startAction: 0000 或 00K9; startActionForJson: 全部)
	 */
	protected abstract void handleResult(EpaymentXMLData xmlData);

	/**
	 * 初始化网络请求
	 */
	protected void initNetwork() {
		// A new PayInfo per request, so fields set for an earlier request do not carry over; with
		// no bound phone the number is an empty string.
		payInfo = new PayInfo();
		payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
		params.clear();
	}

	/**
	 * 添加请求参数(值由调用者编码)
	 */
	protected void AddHashMap(String key, String value) {
		// Keys and values go into the body unchanged, so a value holding & or = would split into
		// extra fields.
		params.put(key, value);
	}

	protected void startAction(String waitMsg, boolean cancelable) {
		send(waitMsg, cancelable, false);
	}

	protected void startActionForJson(String waitMsg, boolean cancelable) {
		send(waitMsg, cancelable, true);
	}

	/**
	 * 后台线程 POST 到服务器, 结果回到主线程处理
	 */
	private void send(String waitMsg, boolean cancelable, final boolean forJson) {
		// A call made while a request is in flight is dropped with no dialog and no callback.
		if (isRunning) {
			return;
		}
		isRunning = true;
		// payInfo must come from initNetwork first. doAction always leads: action X with a=1 then
		// b=2 gives doAction=X&a=1&b=2.
		final StringBuilder body = new StringBuilder("doAction=").append(payInfo.getDoAction());
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.append('&').append(e.getKey()).append('=').append(e.getValue());
		}
		// A server_url saved in preferences overrides the release address.
		final String url = mSettings.getString("server_url", Constants.BASE_RELEASE_URL);
		// If cancelable, the user can close the dialog, but the request keeps running and its
		// reply is still handled.
		mProgressDialog = ProgressDialog.show(this, null, waitMsg, true, cancelable);
		new Thread() {
			public void run() {
				EpaymentXMLData data = null;
				String error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(60000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					// For an HTTP error status this call throws, so that case also ends as an
					// error string.
					InputStream in = conn.getInputStream();
					try {
						data = new EpaymentXMLData(in);
					} finally {
						in.close();
						conn.disconnect();
					}
				} catch (Exception e) {
					// Some exceptions carry no message, so toString is used to keep the error text
					// non-null.
					error = e.getMessage() == null ? e.toString() : e.getMessage();
				}
				final EpaymentXMLData result = data;
				final String exception = error;
				mainHandler.post(new Runnable() {
					public void run() {
						onReply(result, exception, forJson);
					}
				});
			}
		}.start();
	}

	private void onReply(EpaymentXMLData data, String error, boolean forJson) {
		// A reply that arrives after the screen is destroyed is ignored.
		if (isDestroyed()) {
			return;
		}
		// isRunning is reset before either callback, so handleResult or onError may start the next
		// request.
		clear();
		isRunning = false;
		mEXMLData = data;
		strException = error == null ? "" : error;
		if (error != null) {
			onError("", error);
		} else if (forJson || "0000".equals(data.getResultValue()) || "00K9".equals(data.getResultValue())) {
			handleResult(data);
		} else {
			// Any other result code goes to onError with that code and the server's message.
			onError(data.getResultValue(), data.getMessage());
		}
	}

	/**
	 * 清除未发送的参数, 关闭等待框
	 */
	protected void clear() {
		params.clear();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Network failures arrive here with an empty code; subclasses may override this to act on
	 * specific codes.
	 */
	public void onError(String errorCode, String errorMsg) {
		alert(errorMsg);
	}

	private void alert(String msg) {
		new AlertDialog.Builder(this).setTitle(R.string.text_prompt).setIcon(R.drawable.icon).setMessage(msg)
				.setPositiveButton(R.string.button_ok, null).show();
	}

	/**
	 * 标题, 0 为不设置
	 */
	protected void initTitle(int resId) {
		if (resId != 0) {
			setTitle(resId);
		}
	}

	protected void initTitle(String title) {
		setTitle(title);
	}

	/**
	 * 显示编号为 code 的使用说明(LoginActivity 保存在 intro 中)
	 */
	protected void initNotice(String code) {
		String intro = mSettings.getString("intro", "");
		if (StringUtils.isBlank(intro)) {
			return;
		}
		IntroduceResponse response = new IntroduceResponse();
		try {
			response.parseResponse(intro);
			for (NoticeInfo info : response.getList()) {
				// Each notice with a matching code opens its own dialog, so duplicates stack.
				if (code.equals(info.getCode())) {
					alert(info.getContent());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 交易是否被暂停, 暂停时提示原因
	 */
	protected boolean getTransControlStatus(String key) {
		// A key present in the map means the transaction is paused; its value is the text shown.
		Map control = LoginActivity.getTransControl();
		if (control != null && control.containsKey(key)) {
			showToast(String.valueOf(control.get(key)));
			return true;
		}
		return false;
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showToastInfo(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
