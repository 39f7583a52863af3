/*
 * JUnit rule that gives each test its own local payment server and a connected network. It also
 * offers helpers that pump the Robolectric main looper until async request results have been
 * handled. before() has to run before any activity is built, because it points the server_url
 * preference at the server. after() stops that server.
 */
package com.vallanor.impay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.PayServer;

/**
 * 测试用: 每个测试启动替身服务器, 把 server_url 设置指向它, 连接为 WIFI; 等待后台请求的结果回到主线程
 */
public class TestServer extends ExternalResource {
	private PayServer server;

	@Override
	protected void before() throws IOException {
		server = new PayServer(0);
		server.start();
		// commit() writes synchronously, so the URL is in place before the test builds its first
		// activity.
		RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE).edit()
				.putString("server_url", server.getUrl()).commit();
		network("WIFI");
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** 服务器最近发给该手机的校验码 */
	public String lastCode(String mobileNo) {
		return server.lastCode(mobileNo);
	}

	/** 当前连接: 类型名 WIFI 或 MOBILE(子类型 LTE) */
	public static void network(String typeName) {
		// Any name other than "WIFI" gives a mobile connection with subtype LTE.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				typeName.equals("WIFI") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		// The factory call takes no type name, so the private field is set directly for code that
		// reads getTypeName().
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(info);
	}

	/** 处理主线程消息, 直到 done 成立(最多 10 秒) */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs whatever background threads have posted to the main thread, so
			// done sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The short sleep lets background threads post work before the next check.
			Thread.sleep(20);
		}
	}

	/** 等待 a 的请求结束, 结果已在主线程处理 */
	public static void idle(Activity a) throws InterruptedException {
		// Reads the activity's isRunning field by reflection and waits until it is false.
		await(() -> !(Boolean) ReflectionHelpers.getField(a, "isRunning"));
	}
}
