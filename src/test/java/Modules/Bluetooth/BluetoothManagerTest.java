package Modules.Bluetooth;

import static org.junit.Assert.*;

import DorlaTo.PhoneRun;

import java.io.File;
import java.lang.reflect.Field;

import javax.bluetooth.ServiceRecord;

import org.junit.Test;

import remote.RemotePhone;

public class BluetoothManagerTest {
	private static Object waitFor(BluetoothManager manager, String field) throws Exception {
		Field f = BluetoothManager.class.getDeclaredField(field);
		f.setAccessible(true);
		for (int i = 0; i < 100 && f.get(manager) == null; i++) {
			Thread.sleep(100);
		}
		return f.get(manager);
	}

	@Test
	public void searchListsTheFoundDevicesAndFindsTheirObjectPushService() throws Exception {
		PhoneRun.start();
		String address = RemotePhone.start(new File("target/test-remote"));
		BluetoothManager manager = new BluetoothManager();
		manager.startSearchTimer();
		for (int i = 0; i < 100 && !manager.isDeviceInList(address); i++) {
			Thread.sleep(100);
		}
		BloetoothDevice device = manager.getbtDevice(address);
		assertEquals("EmuDevice" + address, device.getName());
		assertTrue(device.isAlive());
		manager.startServiceDiscovery(device.getDevice());
		ServiceRecord[] records = (ServiceRecord[]) waitFor(manager, "srServiceRecord");
		assertTrue(records[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false).startsWith("btgoep://" + address + ":"));
	}
}
