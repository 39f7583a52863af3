/*
 * Shows a web page in the inherited WebView, taking its address from build constants, and gives
 * the page a JavaScript bridge named "yjpay". Each bridge method posts its work to mHandler and
 * answers by running a javascript: callback in the page. Login state comes from the inherited
 * mSettings preferences. When the user is not logged in, LoginActivity is started, and a result
 * code of 30 re-runs the login query. Share requests from the page arrive as JSON and are turned
 * into a OnekeyShare dialog. Back steps through the web history before it offers to quit.
 */
package com.vallanor.impay.taobao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.DroidBaseActivity;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.ui.roc1.JfpalApplication;
import com.vallanor.impay.ui.roc1.LoginActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideWeiChatNewsActivity extends DroidBaseActivity
{
  private LinearLayout ll_bottom_edit;
  private YjpalInterface mYjpalInterface;
/**
 * A no-argument Handler binds to the looper of the thread that builds the activity, which is the
 * main thread. Bridge calls arrive on the WebView's JavaScript thread, so they post their work
 * here.
 */
private Handler mHandler = new Handler();
  /**
   * Set once in onCreate; splitShopCode reads the text after its last '='.
   */
  private String url = "";
  String userIdentify = "";
  
  protected void onPause()
  {
    super.onPause();
    // Keeps the WebView's pause and resume state in step with the activity.
    this.appView.onPause();
  }
  
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // Initialises the share SDK before the page can trigger showShare through shareHtml.
    ShareSDK.initSDK(this);
    topView.setVisibility(View.GONE);    
    mYjpalInterface = new YjpalInterface();
    // The release base URL selects the url_02 resource; any other build uses the fixed address.
    if (Constants.BASE_RELEASE_URL.equals("https://app.payapp.example:5556/unifiedAction.do")) {
    
      this.url = getResources().getString(R.string.url_02);
    }
    else{
      this.url = "https://wx2.payapp.example/information/queryAllInformation.do?resource=app&userinfo.shopCode=S00002";
    }
    // Checked after the base-URL choice, so for this APPUSER value it overrides either branch.
    if(Constants.APPUSER.equals("longzheqianbao")){
        
        this.url = getResources().getString(R.string.url_02);
      }

    // Registered before loadUrl because an added interface becomes visible to page scripts only
    // from the next page load.
    this.appView.addJavascriptInterface(mYjpalInterface, "yjpay");
    super.loadUrl(this.url);
    
    WebSettings webSettings = appView.getSettings();
	webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    webSettings.setDisplayZoomControls(false);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAllowFileAccess(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setSupportZoom(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setBlockNetworkImage(false);
    
    // Density mapping: high, xhigh and tv use FAR, low uses CLOSE, and medium and every other
    // value use MEDIUM. For example, a densityDpi of 480 matches no branch and gets MEDIUM.
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	int mDensity = metrics.densityDpi;
	Log.d("maomao", "densityDpi = " + mDensity);
	if (mDensity == DisplayMetrics.DENSITY_HIGH) {
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
	} else if(mDensity == DisplayMetrics.DENSITY_LOW) {
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
	} else if(mDensity == DisplayMetrics.DENSITY_XHIGH) {
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	} else if (mDensity == DisplayMetrics.DENSITY_TV) {
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	}else {
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
	}
    // With no cache, every load of the page is fetched from the network.
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);    
    // Inflates a separate copy of the layout and keeps its ll_bottom_edit, so this view is not
    // attached to this activity's window.
    ll_bottom_edit = (LinearLayout) getLayoutInflater().inflate(R.layout.main_ipos_frame2, null).findViewById(R.id.ll_bottom_edit);
    appView.setOnKeyListener(new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
        	boolean isQuick;
        	Log.e("appview-onKey", "keyCode = " + keyCode + "event.getRepeatCount = " + event.getRepeatCount());
    		// Only the DOWN event of the back key is handled. Its UP event and every other key
    		// return false, so the WebView still gets them.
    		if ((event.getAction() == KeyEvent.ACTION_DOWN)
    				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
    			// Steps back through the web history first; the quit dialog appears only on the
    			// first page.
    			if (appView.canGoBack()) {
    				appView.goBack();
    				isQuick = true;
    			} else {
    				new AlertDialog.Builder(GuideWeiChatNewsActivity.this)
    				.setTitle(R.string.app_name)
    				.setIcon(R.drawable.icon)
    				.setMessage(R.string.msg_app_quit)
    				.setNegativeButton(
    						R.string.button_cancel,
    						new DialogInterface.OnClickListener() {
    							public void onClick(
    									DialogInterface dialog,
    									int which) {
    								dialog.dismiss();
    							}
    						})
    						.setPositiveButton(
    								R.string.button_ok,
    								new DialogInterface.OnClickListener() {
    									public void onClick(DialogInterface dialog,
    											int whichButton) {
    										// OK finishes the activity and then ends the whole
    										// process.
    										finish();
    	                                    System.exit(0);
    									}
    								}).show();
    				// Returns true even while the dialog is up, so the key is consumed and not
    				// passed on.
    				isQuick = true;
    			}
    		} else {
    			isQuick = false;
    		}
    		return isQuick;
        };
    });
  }
  
  public class YjpalInterface {
	  @JavascriptInterface
	  public void getUserLoginStatus (){
		  mHandler.post(new Runnable(){
		
			public void run() {
				// The "save_quit" flag sends the user to login. Otherwise an empty bound phone
				// number also sends them to login. Otherwise the page receives {username, state},
				// where state is the shop code from splitShopCode.
				boolean isFail = mSettings.getBoolean(
						"save_quit", false);
				if (isFail) {                
					Intent intent = new Intent(GuideWeiChatNewsActivity.this, LoginActivity.class);        //登陆页面
					// Request code 0; onActivityResult ignores the request code and checks only
					// resultCode.
					startActivityForResult(intent, 0);
				} else {
					String num = mSettings.getString("BINDPHONENUM", "");
					if (num == null || num.equals("")) {
					Intent intent = new Intent(GuideWeiChatNewsActivity.this, LoginActivity.class);        //登陆页面
					startActivityForResult(intent, 0);
					} else {
						JSONObject json = new JSONObject();
						try {
							json.put("username", num);
							json.put("state", splitShopCode());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("splitShopCode", splitShopCode());
						Log.e("JSONObject", json.toString());
						// Passes the JSON text as a single-quoted string argument to the page's
						// getLoginStatuBack function.
						appView.loadUrl("javascript:getLoginStatuBack('"+json.toString()+"')");
					}
				}
			}
		});
	  }
	  
	  @JavascriptInterface
	  public void getUserStatusInGoods () {
		  mHandler.post(new Runnable(){
			
			public void run() {

		    	// The inner test repeats flag, and this branch is entered only when flag is true,
		    	// so status is always "1" here.
		    	boolean flag = mSettings.getBoolean("isLogin",false);
		    	if (flag) {
					JSONObject json = new JSONObject();                    					
					try {
						json.put("username", mSettings.getString("BINDPHONENUM", ""));
						if (flag) {
							json.put("status", "1");
						} else {
							json.put("status", "0");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					appView.loadUrl("javascript:getUserStatusInGoodsBack('"+json.toString()+"')");
				} else {
					// A logged-out user gets the plain string 'unlogin' instead of JSON, so the
					// page callback has to accept both shapes.
					appView.loadUrl("javascript:getUserStatusInGoodsBack('unlogin')");
				}
			}
		});
	  }
	  
	  @JavascriptInterface
	  public void shareHtml (final String json) {
		  mHandler.post(new Runnable(){
			
			public void run() {
				showShare(json);
			}
		});
	  }
	}

/**
 * Example: an address ending in "shopCode=S00002" returns "S00002". Without any '=', lastIndexOf
 * gives -1 and the whole URL comes back.
 */
public String splitShopCode () {
	return url.substring(url.lastIndexOf("=")+1, url.length());
}
  
  /**
   * Keys are read in the order url, img, title, content, and getString throws at the first missing
   * one. So a missing url, img or title, or JSON that does not parse, leaves title null and the
   * method returns. A missing content alone gets past the catch.
   */
  public void showShare(String json) {
      OnekeyShare oks = new OnekeyShare();
      //关闭sso授权
      oks.disableSSOWhenAuthorize(); 
      String url = null;
      String img = null;
      String title = null;
      String content = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			url = jsonObject.getString("url");
			img = jsonObject.getString("img");
			title = jsonObject.getString("title");
			content = jsonObject.getString("content");

		} catch (JSONException e) {
			e.printStackTrace();
			// 只缺正文时用下面的默认文字; 缺链接、图片或标题时不分享
			if (title == null) {
				return;
			}
		}
      // title标题
      oks.setTitle(title);
      // titleUrl是标题的网络链接
      oks.setTitleUrl(url);
      // text是分享文本，为空时使用默认文字
      if(content == null || content.equals("")){
    	  content = "我是一段测试的文字";
      }
      oks.setText(content);
      oks.setImageUrl(img);
      oks.setUrl(url);
      // comment是我对这条分享的评论
      oks.setComment("我是测试评论文本");
      // site是分享此内容的网站名称
      oks.setSite(getString(R.string.app_name));
      // siteUrl是分享此内容的网站地址
      oks.setSiteUrl(url);
     
     // 启动分享GUI
      oks.show(this);
 }
  
  /**
   * Only result code 30 re-runs the login query. That query either reports the status to the page
   * or opens the login page again. Any other result is ignored.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  	
		if (resultCode == 30) {
			mYjpalInterface.getUserLoginStatus();
		}
	}
  
  protected void handleResult(EpaymentXMLData easyCardData) {}
  
  protected void onResume() {
		super.onResume();
		appView.onResume();
	}
  
  /**
   * Shows the same network hint whatever the error code or URL.
   */
  public void onReceivedError(int errorCode, String description, String failingUrl)
  {
    Toast.makeText(getApplicationContext(), "请检查网络连接是否正常", Toast.LENGTH_LONG).show();
  }
  
  /**
   * The dialog cannot be dismissed by back; OK calls JfpalApplication.exit and cancel closes it.
   */
  protected void showExitDialog()
  {
    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
    alertBuilder.setTitle(R.string.app_name).setMessage(R.string.msg_app_quit).setIcon(R.drawable.icon).setCancelable(false).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int id)
      {
        JfpalApplication.exit();
      }
    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int id)
      {
        dialog.cancel();
      }
    });
    // Skips showing the dialog while the activity is finishing, because a dialog cannot be shown
    // for a window that is going away.
    if (!isFinishing()) {
      alertBuilder.create().show();
    }
  }
}
