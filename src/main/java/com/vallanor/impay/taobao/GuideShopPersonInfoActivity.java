/*
 * Hosts a shop web page in a WebView and bridges it to native login and payment. The page calls
 * methods on the "yjpay" JavaScript object, and each call is posted to the UI thread. The call is
 * served only while the current page shares scheme and host with the start URL, and it answers by
 * running a JavaScript callback such as getUserInfoBack or makeOrderBack. Each key sent or checked
 * is a lowercase digest of some fields followed by signKey. A verified order is copied into
 * payInfo and handed to CommonPayMethodActivity. The public static handler and webView let
 * messages reach the page until onDestroy clears webView.
 */
package com.vallanor.impay.taobao;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.ui.roc1.LoginActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideShopPersonInfoActivity extends BaseActivity {
	private String url;
	public static WebView webView;
	private Handler mHandler = new Handler();
	/**
	 * Codes returned by getNetWorkType; onCreate gives a label only to 2G, 3G and WIFI, so WAP and
	 * INVALID are reported to the page as "3G".
	 */
	public int NETWORKTYPE_INVALID = 0;
	public int NETWORKTYPE_WAP = 1;
	public int NETWORKTYPE_2G = 2;
	public int NETWORKTYPE_3G = 3;
	public int NETWORKTYPE_WIFI = 4;
	private int netWorkType = NETWORKTYPE_3G;
	/**
	 * Order fields from the latest makeOrder call, kept static so the static handler can sign its
	 * makeOrderBack reply; they are overwritten before the order's key is checked.
	 */
	private static String orderId = "";
	private static String amt = "";
	private static String identify = "";
	/**
	 * Network label sent to the page in every user info reply.
	 */
	private static String netType = "";
	private ProgressDialog mProDialog = null;
	private boolean identifyFlag = false;
	private boolean secretkeyFlag = false;
	/**
	 * A message with what 1 resends the user info without a key, and -1 steps the page back one
	 * history entry. Any other what takes msg.obj as a status string and replies with orderId and
	 * a key built like the one makeOrder checks; a non-string obj fails the cast and is caught
	 * below.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (webView == null) {// 页面已销毁
				return;
			}
			try {
				if (msg.what == 1) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("userIdentify", mSettings.getString("userIdentify", ""));
						obj.put("netWorkState", netType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					webView.loadUrl("javascript:getUserInfoBack('" + obj.toString() + "')");
				} else if (msg.what == -1) {
					if (webView.canGoBack()) {
						webView.goBack();
					}

				} else {
					String code = (String) msg.obj;

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("status", code);
					jsonObject.put("orderId", orderId);
					// Same field order as in makeOrder, so the page can check this key the same
					// way the app checks the page's key.
					String key = CryptoUtils.getInstance().EncodeDigest((amt + identify + orderId + signKey).getBytes())
							.toLowerCase();
					jsonObject.put("key", key);
					webView.loadUrl("javascript:makeOrderBack('" + jsonObject.toString() + "')");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Appended last to every string that is digested for a key.
	 */
	private static final String signKey = "YOUR_SIGN_KEY";
	String userIdentify = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initNetwork();
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		// 设置HTML5 缓存
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		// App cache limited to 8 MiB, in the app's cache directory.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		// 获取网络类型
		netWorkType = getNetWorkType();
		if (netWorkType == NETWORKTYPE_2G) {
			netType = "2G";
		} else if (netWorkType == NETWORKTYPE_3G) {
			netType = "3G";
		} else if (netWorkType == NETWORKTYPE_WIFI) {
			netType = "WIFI";
		} else {
			netType = "3G";
		}

		// 要被JavaScript 调用的接口
		webView.addJavascriptInterface(new Object() {

			/**
			 * 获取用户帐户信息
			 */
			@JavascriptInterface
			public void getUserInfo() {
				// Bridge methods run on a WebView background thread, so the work is posted to
				// mHandler to touch webView on the main thread.
				mHandler.post(new Runnable() {

					public void run() {
						// Calls from a page that has left the start URL's scheme or host are
						// dropped.
						if (!isOwnPage()) {
							return;
						}
						// When not logged in, nothing is sent back; LoginActivity opens, and
						// onResume reloads the page on return.
						if (mSettings.getBoolean("isLogin", false)) {
							userIdentify = mSettings.getString("userIdentify", "");
							JSONObject userObject = new JSONObject();
							try {
								userObject.put("netWorkState", netType);
								userObject.put("userIdentify", userIdentify);
								// key is the lowercase digest of userIdentify followed by signKey,
								// the same pair used in the start URL.
								userObject.put(
										"key",
										CryptoUtils.getInstance()
												.EncodeDigest((userIdentify + signKey).getBytes()).toLowerCase());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							webView.loadUrl("javascript:getUserInfoBack('" + userObject.toString() + "')");
						} else {
							startActivity(new Intent(GuideShopPersonInfoActivity.this,LoginActivity.class));
						}
					}
				});
			}

			@JavascriptInterface
			public void goHome() {
				mHandler.post(new Runnable() {

					public void run() {
					}
				});
			}

			/**
			 * 下单信息
			 */
			@JavascriptInterface
			public void makeOrder(final String orderStr) {
				mHandler.post(new Runnable() {

					public void run() {
						// Null input or a foreign page is ignored. Keys are read in order, so a
						// missing orderId throws only after amt and identify have already been
						// replaced, and no order is placed.
						if (orderStr != null && isOwnPage()) {
							try {
								JSONObject obj = new JSONObject(orderStr);
								String secretkey = obj.getString("key");
								System.out.println("--->key: " + secretkey);
								amt = obj.getString("amt");
								identify = obj.getString("userIdentify");
								orderId = obj.getString("orderId");
								identifyFlag = true;
								String secretkeyMd5 = CryptoUtils.getInstance()
										.EncodeDigest((amt + identify + orderId + signKey).getBytes()).toLowerCase();
								System.out.println("--->secretkeyMd5: " + secretkeyMd5);

								// Reset on every call so an earlier match cannot let this order
								// through.
								secretkeyFlag = false;
								// The comparison is case-sensitive and the local digest is
								// lowercased, so the page must send the key in lowercase.
								if (secretkey.equals(secretkeyMd5)) {
									secretkeyFlag = true;
									System.out.println("--->secretkeyFlag: " + secretkeyFlag);
								}
								if (identifyFlag && secretkeyFlag) {
									addOrderInfo(amt, orderId);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}, "yjpay");
		// This local identify hides the static order field of the same name.
		String identify = mSettings.getString("userIdentify", "");
		String identifyMd5 = CryptoUtils.getInstance().EncodeDigest((identify + signKey).getBytes()).toLowerCase();
		System.out.println("--->phoneMd5: " + identify);
		url = getString(R.string.url_01).split("[?]")[0] + "?app=app-yjpay&act=login&info=" + identify + "&key="
				+ identifyMd5;
		webView.loadUrl(url);
		// 如果不设置WebViewClient，请求会跳转系统浏览器
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(GuideShopPersonInfoActivity.this).setTitle("温馨提示").setMessage(message).setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						}).show();
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
				try {
					// Only a confirm button; returning true suppresses the WebView's own alert.
					new AlertDialog.Builder(GuideShopPersonInfoActivity.this).setTitle("温馨提示").setMessage(message)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
									dialog.dismiss();
								}
							}).show();

				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			}
		});

	}

	/**
	 * 打开等待对话框
	 */
	private void showDialog() {
		// Indeterminate and cancellable, with a cancel listener that does nothing.
		mProDialog = ProgressDialog.show(this, null, "请稍候...", true, true, new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	protected void handleResult(EpaymentXMLData xmlData) {
		
	}

	/**
	 * 当前页面是否来自商城自身的地址
	 */
	private boolean isOwnPage() {
		String current = webView.getUrl();
		if (current == null || url == null) {
			return false;
		}
		Uri page = Uri.parse(current);
		Uri own = Uri.parse(url);
		return page.getHost() != null && page.getHost().equalsIgnoreCase(own.getHost())
				&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(own.getScheme());
	}

	/**
	 * webView 的操作类
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webView.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	protected void onResume() {
		// Reloads on every resume, including returns from login or payment, so the page fetches
		// fresh state.
		webView.reload();
		super.onResume();
	};

	@Override
	protected void onDestroy() {
		// 静态的 webView 不再留住已销毁的页面, 之后的消息与 JS 调用也不再驱动它
		mHandler.removeCallbacksAndMessages(null);
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	/**
	 * 获取网络类型
	 * 
	 * @return int
	 */
	public int getNetWorkType() {
		// A connected Wi-Fi network gives WIFI. A mobile network with a default proxy host gives
		// WAP, and without one gives 3G or 2G by isFastMobileNetwork. Another connected type keeps
		// 3G, and no connected network gives INVALID.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		int mNetWorkType = NETWORKTYPE_3G;

		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();

			if (type.equalsIgnoreCase("WIFI")) {
				mNetWorkType = NETWORKTYPE_WIFI;
			} else if (type.equalsIgnoreCase("MOBILE")) {
				String proxyHost = Proxy.getDefaultHost();
				if (StringUtils.isBlank(proxyHost)) {
					if (isFastMobileNetwork(GuideShopPersonInfoActivity.this)) {
						mNetWorkType = NETWORKTYPE_3G;
					} else {
						mNetWorkType = NETWORKTYPE_2G;
					}
				} else {
					mNetWorkType = NETWORKTYPE_WAP;
				}
			}
		} else {
			mNetWorkType = NETWORKTYPE_INVALID;
		}

		return mNetWorkType;
	}

	// 3G 及更快的移动网络类型返回 true
	private static boolean isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Codes not listed here fall to default and count as slow, so getNetWorkType reports 2G.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true;
		default:
			return false;
		}
	}
	//添加订单进入充值页面
	private void addOrderInfo(String amt, String orderId){
		// Rewinds the history to its first entry, so the start page is showing when payment
		// returns.
		while (webView.canGoBack()) {
			webView.goBack();
		}
		// payInfo is filled with the verified amount and orderId as the order description before
		// being passed as an extra.
		payInfo.setDoAction("SubmitOrder");
		payInfo.setProductType("微商");
		payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(amt));
		payInfo.setMerchantId("0008000002");
		payInfo.setProductId("0000000000");
		payInfo.setOrderDesc(orderId);
		Intent intent = new Intent();
		intent.setClass(GuideShopPersonInfoActivity.this, CommonPayMethodActivity.class);
        intent.putExtra("payInfo", payInfo);
        intent.putExtra("tab_click_pos", 4);
        // Tab position 4 is passed along to the payment screen, and the request code is 0.
        startActivityForResult(intent, 0);
	}
}
