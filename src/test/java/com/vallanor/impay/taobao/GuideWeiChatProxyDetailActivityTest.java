/*
 * Checks that the proxy detail screen loads its page only after a three-second delay, with a URL
 * built from the detail_id extra, and that back closes it. The main looper is advanced in virtual
 * time by 2800 ms and then 200 ms. Nothing loads at 2800 ms and the page is loaded at 3000 ms.
 */
package com.vallanor.impay.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GuideWeiChatProxyDetailActivityTest {

	@Test
	public void loadsDetailPageAfterThreeSecondsAndBackFinishes() {
		GuideWeiChatProxyDetailActivity a = Robolectric.buildActivity(GuideWeiChatProxyDetailActivity.class,
				new Intent().putExtra("detail_id", "42")).setup().get();
		WebView web = ReflectionHelpers.getField(a, "appView");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
		assertNull(shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// detail_id 42 becomes the mapGis.id query parameter.
		assertEquals("http://wx2.payapp.example/map/queryShopSonDetail.do?mapGis.id=42", shadowOf(web).getLastLoadedUrl());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
