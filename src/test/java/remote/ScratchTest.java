package remote;

import java.io.*;
import javax.bluetooth.*;
import javax.microedition.io.*;
import javax.obex.*;
import org.junit.Test;
import com.motorola.synerj.Phone;

public class ScratchTest {
	@Test
	public void scratch() throws Exception {
		Phone.setUp(new File("src/main/phone"), new File("target/test-phone"));
		File dir = new File("target/test-remote");
		String addr = RemotePhone.start(dir);
		new FileOutputStream(new File(dir, "hello.txt")).write("hello".getBytes());
		System.out.println("remote " + addr + " local " + LocalDevice.getLocalDevice().getBluetoothAddress());
		final DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
		final Object lock = new Object();
		final String[] url = new String[1];
		DiscoveryListener l = new DiscoveryListener() {
			public void deviceDiscovered(RemoteDevice d, DeviceClass c) { try { System.out.println("found " + d.getBluetoothAddress() + " " + d.getFriendlyName(false)); } catch (IOException e) {} }
			public void inquiryCompleted(int t) { System.out.println("inq " + t); synchronized (lock) { lock.notify(); } }
			public void servicesDiscovered(int id, ServiceRecord[] r) { url[0] = r[0].getConnectionURL(0, false); System.out.println("svc " + url[0]); }
			public void serviceSearchCompleted(int id, int rc) { System.out.println("ss " + rc); synchronized (lock) { lock.notify(); } }
		};
		long t = System.currentTimeMillis();
		synchronized (lock) { agent.startInquiry(DiscoveryAgent.GIAC, l); lock.wait(); }
		System.out.println("inq took " + (System.currentTimeMillis() - t));
		RemoteDevice[] devs = agent.retrieveDevices(DiscoveryAgent.CACHED);
		synchronized (lock) { agent.searchServices(null, new UUID[]{new UUID(0x1105)}, devs[0], l); lock.wait(); }
		ClientSession cs = (ClientSession) Connector.open(url[0]);
		HeaderSet hs = cs.connect(null);
		System.out.println("connect " + hs.getResponseCode());
		hs = cs.createHeaderSet();
		hs.setHeader(HeaderSet.NAME, "pushed.txt");
		byte[] data = new byte[20000];
		java.util.Arrays.fill(data, (byte) 'x');
		hs.setHeader(HeaderSet.LENGTH, new Long(data.length));
		Operation op = cs.put(hs);
		OutputStream os = op.openOutputStream();
		os.write(data);
		os.close();
		System.out.println("put " + op.getResponseCode());
		op.close();
		cs.disconnect(null);
		cs.close();
		System.out.println("size " + new File(dir, "pushed.txt").length());
	}
}
