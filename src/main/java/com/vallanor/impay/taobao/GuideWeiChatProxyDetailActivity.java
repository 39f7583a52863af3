/*
 * Opens a detail web page whose address is the fixed base URL with the "detail_id" intent extra
 * appended, with the inherited top bar hidden.
 */
package com.vallanor.impay.taobao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallanor.impay.base.DroidBaseActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

public class GuideWeiChatProxyDetailActivity extends DroidBaseActivity{
	private String url = "http://wx2.payapp.example/map/queryShopSonDetail.do?mapGis.id=";
	
	protected void handleResult(EpaymentXMLData easyCardData) {
		
	}
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    initNetwork();
	    
	    topView.setVisibility(View.GONE); 
	    
	    Intent it = getIntent();
	    String detail_id = it.getStringExtra("detail_id");
	    
	    // A missing extra appends the text "null". The inherited loadUrl is given 3*1000 as its
	    // second argument.
	    super.loadUrl(url + detail_id, 3*1000);
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
		  }
	
}
