/*
 * Checks how DeviceAdater lays out Bluetooth devices. Lists passed to setDatas and devices passed
 * to addData are grouped, and getView puts a section header on the first row of each group.
 * Devices are shadow instances with a chosen name and bond state. The adapter gets the application
 * context and null as its second argument.
 */
package com.vallanor.impay.myblue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.ui.fx.yjqb.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceAdaterTest {
	private final DeviceAdater adapter = new DeviceAdater(RuntimeEnvironment.getApplication(), null);

	private static BluetoothDevice device(String address, String name, int bond) {
		// newInstance builds a device from an address alone; name and bond state are then set
		// through its shadow.
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		shadowOf(d).setName(name);
		shadowOf(d).setBondState(bond);
		return d;
	}

	private View row(int pos, int id) {
		// getView is called with no recycled view and no parent, so each call inflates a fresh
		// row.
		return adapter.getView(pos, null, null).findViewById(id);
	}

	private String text(int pos, int id) {
		return ((TextView) row(pos, id)).getText().toString();
	}

	@Test
	public void listsBondedThenNewDevicesOnceUnderHeaders() {
		BluetoothDevice a = device("00:11:22:33:44:01", "POS-A", BluetoothDevice.BOND_BONDED);
		// Device A is passed to both setDatas calls and C is added twice, yet the count is 3: A
		// and B under the first header, then C under the second, so each address appears once.
		adapter.setDatas(new ArrayList<>(Arrays.asList(a, device("00:11:22:33:44:02", "POS-B", BluetoothDevice.BOND_BONDED))), false);
		adapter.setDatas(new ArrayList<>(Arrays.asList(a)), true);
		adapter.addData(device("00:11:22:33:44:03", "POS-C", BluetoothDevice.BOND_NONE));
		adapter.addData(device("00:11:22:33:44:03", "POS-C", BluetoothDevice.BOND_NONE));
		assertEquals(3, adapter.getCount());
		assertEquals("已绑定设备列表", text(0, R.id.first_letter));
		assertEquals(View.GONE, row(1, R.id.first_letter).getVisibility());
		assertEquals(View.VISIBLE, row(2, R.id.first_letter).getVisibility());
		assertEquals("新设备列表", text(2, R.id.first_letter));
		assertEquals("POS-C", text(2, R.id.name));
		assertEquals("00:11:22:33:44:03", text(2, R.id.content));
	}

	@Test
	public void clickPosShowsThatRowsProgress() {
		adapter.addData(device("00:11:22:33:44:01", "POS-A", BluetoothDevice.BOND_NONE));
		adapter.addData(device("00:11:22:33:44:02", "POS-B", BluetoothDevice.BOND_NONE));
		// clickPos is set directly; only the row at that position shows its progress bar, and the
		// others are INVISIBLE rather than GONE.
		adapter.clickPos = 1;
		assertEquals(View.INVISIBLE, row(0, R.id.progressBar1).getVisibility());
		assertEquals(View.VISIBLE, row(1, R.id.progressBar1).getVisibility());
	}
}
