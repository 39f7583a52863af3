/*
 * Tests the Bluetooth device list adapter with Robolectric shadow devices. Each address must
 * appear once, an unnamed device gets a placeholder name, and only the row at clickPos shows its
 * progress bar.
 */
package com.vallanor.impay.bbpos.blue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.ui.fx.yjqb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class BlueDeviceAdaterTest {
	/**
	 * Built with the application context and null as the second argument; each test gets a fresh
	 * adapter.
	 */
	private final BlueDeviceAdater adapter = new BlueDeviceAdater(RuntimeEnvironment.getApplication(), null);

	private static BluetoothDevice device(String address, String name) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		shadowOf(d).setName(name);
		return d;
	}

	private String text(int pos, int id) {
		// Each call builds a new row view, because convertView and parent are both null.
		return ((TextView) adapter.getView(pos, null, null).findViewById(id)).getText().toString();
	}

	private int bar(int pos) {
		return adapter.getView(pos, null, null).findViewById(R.id.progressBar1).getVisibility();
	}

	@Test
	public void listsEachFoundDeviceOnceWithNameAndAddress() {
		adapter.addDevice(device("00:11:22:33:44:55", "POS-A"));
		adapter.addDevice(device("00:11:22:33:44:66", null));
		// The repeated address must not add a row, so the count stays at 2.
		adapter.addDevice(device("00:11:22:33:44:55", "POS-A"));
		assertEquals(2, adapter.getCount());
		assertEquals("POS-A", text(0, R.id.name));
		assertEquals("00:11:22:33:44:55", text(0, R.id.content));
		// A device with a null name shows the placeholder instead.
		assertEquals("未知设备", text(1, R.id.name));
	}

	@Test
	public void clickPosShowsThatRowsProgressUntilReset() {
		adapter.addDevice(device("00:11:22:33:44:55", "POS-A"));
		adapter.addDevice(device("00:11:22:33:44:66", "POS-B"));
		// Set directly to act like a tap on the second row.
		adapter.clickPos = 1;
		assertEquals(View.INVISIBLE, bar(0));
		assertEquals(View.VISIBLE, bar(1));
		adapter.resetClickPos();
		assertEquals(View.INVISIBLE, bar(1));
	}
}
