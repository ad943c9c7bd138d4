package Plugins;

import static org.junit.Assert.*;

import DorlaTo.PhoneRun;

import Modules.Bluetooth.BloetoothDevice;
import Modules.Bluetooth.BluetoothManager;

import java.io.File;

import javax.bluetooth.ServiceRecord;

import org.junit.Test;

import remote.RemotePhone;

/** A plugin's use of the Bluetooth module, from a package of its own. */
public class BluetoothManagerTest {
	@Test
	public void aPluginReadsTheFoundDeviceAndItsObjectPushRecord() throws Exception {
		PhoneRun.start();
		String address = RemotePhone.start(new File("target/test-remote"));
		BluetoothManager manager = new BluetoothManager();
		manager.startSearchTimer();
		for (int i = 0; i < 100 && manager.getDeviceList().isEmpty(); i++) {
			Thread.sleep(100);
		}
		BloetoothDevice device = (BloetoothDevice) manager.getDeviceList().elementAt(0);
		assertEquals(address, device.getAdress());
		assertEquals("EmuDevice" + address, device.getName());
		manager.startServiceDiscovery(device.getDevice());
		for (int i = 0; i < 100 && manager.getServiceRecords() == null; i++) {
			Thread.sleep(100);
		}
		ServiceRecord[] records = manager.getServiceRecords();
		assertTrue(records[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false).startsWith("btgoep://" + address + ":"));
	}
}
