/*
 * Builds a web screen in code: a centered title text above a WebView that fills the rest.
 * JavaScript is on, and page load errors go to an overridable method that shows a toast.
 */
package com.vallanor.impay.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 网页界面: 标题栏 topView 下为 appView
 */
public abstract class DroidBaseActivity extends BaseActivity {
	protected WebView appView;// 网页
	protected View topView;// 标题栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		// The text is fixed at creation; a later call to initTitle changes the activity title, not
		// this view.
		title.setText(getTitle());
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 24, 0, 24);
		topView = title;
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		appView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Forwarding lets subclasses handle load errors without replacing the
				// WebViewClient.
				DroidBaseActivity.this.onReceivedError(errorCode, description, failingUrl);
			}
		});
		root.addView(topView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the WebView all the space left under the title.
		root.addView(appView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	public void loadUrl(String url) {
		appView.loadUrl(url);
	}

	/**
	 * time 毫秒后加载 url
	 */
	public void loadUrl(final String url, int time) {
		// Runs on the main looper once time milliseconds have passed.
		mainHandler.postDelayed(new Runnable() {
			public void run() {
				appView.loadUrl(url);
			}
		}, time);
	}

	/**
	 * 网页加载失败
	 */
	public void onReceivedError(int errorCode, String description, String failingUrl) {
		Toast.makeText(this, description, Toast.LENGTH_SHORT).show();
	}
}
