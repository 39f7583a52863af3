/*
 * Checks the launcher's tab menu and update prompt. launch() resolves the app's own launcher
 * activity from the package manager instead of naming it, and passes an optional UpdateInfo extra.
 * Tabs carry tags 1000 through 5000, and tab() reads which activity class each tab's content
 * intent starts. opens() builds a tab's screen on its own and clicks each child of its root layout
 * in order.
 */
package com.vallanor.impay.taobao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.vallanor.impay.bus.BusQueryActivity;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.myshop.AccessShopActivity;
import com.vallanor.impay.ui.roc1.AccountLogoutActivity;
import com.vallanor.impay.ui.roc1.AccountManageActivity;
import com.vallanor.impay.ui.roc1.LoginActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuIPosActivity1Test {

	static MainMenuIPosActivity1 launch(UpdateInfo update) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Whatever the manifest marks as launcher is used, and the cast below requires it to be a
		// MainMenuIPosActivity1.
		String name = app.getPackageManager().resolveActivity(i, 0).activityInfo.name;
		i.setClassName(app, name).putExtra("updateInfo", update);
		return (MainMenuIPosActivity1) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), i).setup().get();
	}

	private static Class<?> tab(TabHost host, String tag) throws Exception {
		// A tab's content is an intent, and the class named by its component is loaded for
		// comparison.
		return Class.forName(shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void launcherShowsFiveTabsAndRadioButtonsSwitchThem() throws Exception {
		MainMenuIPosActivity1 menu = launch(null);
		TabHost host = menu.getTabHost();
		Class<?>[] screens = { GuideWeiChatHomeActivity.class, GuideWeiChatNewsActivity.class, GuideWeiChatFindActivity2.class,
				GuideWeiChatBBSActivity.class, AccountManageActivity.class };
		for (int i = 4; i >= 0; i--) {
			// Tab index i uses tag (i + 1) * 1000, so index 2 is 3000, and rbs[i] must make that
			// tab current.
			String tag = (i + 1) * 1000 + "";
			assertEquals(screens[i], tab(host, tag));
			menu.rbs[i].performClick();
			assertEquals(tag, host.getCurrentTabTag());
		}
	}

	@Test
	public void homeAndAccountTabButtonsOpenTheirScreens() throws Exception {
		TabHost host = launch(null).getTabHost();
		opens(tab(host, "1000"), BusQueryActivity.class, AccessShopActivity.class, GuideShopPersonInfoActivity.class);
		opens(tab(host, "5000"), LoginActivity.class, AccountLogoutActivity.class);
	}

	private static void opens(Class<?> screen, Class<?>... targets) {
		Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// The root's first child must hold exactly one button per target, in the given order.
		assertEquals(targets.length, buttons.getChildCount());
		for (int i = 0; i < targets.length; i++) {
			buttons.getChildAt(i).performClick();
			// getNextStartedActivity removes each intent, so each click is checked on its own.
			assertEquals(targets[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void updateDialogMustUpdateCannotBeCancelledAndOkOpensUrl() throws Exception {
		for (boolean must : new boolean[] { false, true }) {
			// A one-item change list shows as numbered entry 1 in the message.
			MainMenuIPosActivity1 menu = launch(new UpdateInfo(Arrays.asList("修复"), "https://payapp.example/app.apk", must));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本，请更新(更新的内容1:修复)", shadowOf(d).getMessage());
			// A mandatory update is not cancelable and hides the negative button; in both cases OK
			// opens the apk URL in a VIEW intent and finishes the menu.
			assertEquals(!must, shadowOf(d).isCancelable());
			assertEquals(must ? View.GONE : View.VISIBLE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent view = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse("https://payapp.example/app.apk"), view.getData());
			assertEquals(true, menu.isFinishing());
		}
	}
}
