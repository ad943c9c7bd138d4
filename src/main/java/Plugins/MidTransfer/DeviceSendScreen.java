/*
 * Builds a Bluetooth send screen. The constructor starts discovery, and the deviceDiscovered
 * callback fills the list. Selecting a row starts an Object Push service search on that device.
 * The search callbacks keep the found records in shared state, which serviceSearchCompleted uses
 * to open an OBEX session and stream the file. List rows and the devices vector must stay
 * index-aligned, and both exits (Back and a finished search) call disableBluetooth before showing
 * the main list.
 */
package Plugins.MidTransfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

import dorvitra.lcdui.Alert;
import dorvitra.lcdui.AlertType;
import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.List;

/**
 * List of nearby Bluetooth devices; choosing one sends the file at filePath over OBEX Object Push,
 * showing progress, then returns to the main list, over an error alert if the send failed.
 */
public final class DeviceSendScreen extends List implements CommandListener, DiscoveryListener {
    private LocalDevice localDevice;
    private DiscoveryAgent discoveryAgent;
    /**
     * Set false when an inquiry starts and true in inquiryCompleted; cancelInquiry only cancels
     * while it is still false.
     */
    private boolean inquiryDone = false;
    /**
     * RemoteDevice objects in the same order as the list rows, so a selected row index picks its
     * device here.
     */
    private Vector devices = new Vector();
    /**
     * Holds the last non-null batch from servicesDiscovered; it stays null when a search finds
     * nothing, and then serviceSearchCompleted sends nothing.
     */
    private ServiceRecord[] services;
    private Command selectCommand = new Command("\u041f\u0435\u0440\u0435\u0434\u0430\u0442\u044c",
            Command.OK, 0);
    private Command backCommand = new Command("\u041D\u0430\u0437\u0430\u0434",
            Command.BACK, 0);
    public String filePath = "";
    public String fileName = "";

    public DeviceSendScreen(Display display, String path, String name) {
        super("\u0423\u0441\u0442\u0440\u043E\u0439\u0441\u0442\u0432\u0430:", List.IMPLICIT);
        setSelectCommand(selectCommand);
        addCommand(backCommand);
        setCommandListener(this);
        filePath = path;
        fileName = name;
        // A BluetoothStateException in here is swallowed, leaving an empty list with no inquiry
        // running.
        enableBluetooth();
        display.setCurrent(this);
    }

    /**
     * If getLocalDevice or setDiscoverable throws, discoveryAgent stays null, which
     * disableBluetooth checks before using it.
     */
    private void enableBluetooth() {
        try {
            localDevice = LocalDevice.getLocalDevice();
            localDevice.setDiscoverable(10390323);
            discoveryAgent = localDevice.getDiscoveryAgent();
            startInquiry();
        } catch (BluetoothStateException e) {
        }
        return;
    }

    private void disableBluetooth() {
        if (discoveryAgent == null) {
            return;
        }
        try {
            cancelInquiry();
            localDevice.setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
        } catch (BluetoothStateException e) {
        }
        return;
    }

    private void startInquiry() {
        inquiryDone = false;
        try {
            discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
        } catch (BluetoothStateException e) {
        }
        return;
    }

    private void cancelInquiry() {
        // Avoids cancelling an inquiry that inquiryCompleted has already reported as finished.
        if (!inquiryDone) {
            discoveryAgent.cancelInquiry(this);
        }
    }

    private void searchDeviceServices(RemoteDevice d) {
        UUID[] uuidSet = new UUID[1];
        // OBEX Object Push service
        uuidSet[0] = new UUID(0x1105L);
        try {
            // A null attribute set asks only for the default attributes; results arrive in
            // servicesDiscovered and then serviceSearchCompleted.
            discoveryAgent.searchServices(null, uuidSet, d, this);
        } catch (IOException e) {
        }
    }

    public final void commandAction(Command command, Displayable s) {
        if (command == backCommand) {
            disableBluetooth();
            MidTransfer.display.setCurrent(MidTransfer.mainList);
        } else if ((command == selectCommand) && (getSelectedIndex() != -1)) {
            searchDeviceServices((RemoteDevice) devices.elementAt(getSelectedIndex()));
        }
    }

    public final void deviceDiscovered(RemoteDevice d, DeviceClass c) {

        // The friendly name is read before either add, so if it throws, neither the row nor the
        // device is added and indices stay aligned.
        try {
            append(d.getFriendlyName(false), null);
            devices.addElement(d);
        } catch (Exception e) {
        }
    }

    public final void inquiryCompleted(int discType) {
        inquiryDone = true;
    }

    public final void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
        // Keeps the first non-null batch and cancels the rest of the search; the cancelled search
        // still ends in serviceSearchCompleted, which then sends to these records.
        if (servRecord != null) {
            services = servRecord;
            discoveryAgent.cancelServiceSearch(transID);
        }
    }

    public final void serviceSearchCompleted(int transID, int respCode) {
        // A total of 1 keeps the divisions in paint valid until the real size is set below.
        ProgressCanvas progress = new ProgressCanvas(1);
        Connection c = null;
        FileEntry f = null;
        InputStream is = null;
        OutputStream os = null;
        Operation putOperation = null;
        boolean failed = false;
        try {
            boolean ok = false;
            // Tries each record's URL in turn; the first connection that is a ClientSession
            // carries the whole transfer and the loop stops. If none is, the loop ends with failed
            // still false and the main list appears without an alert.
            for (int i = 0; services != null && i < services.length; i++) {
                String urlString = services[i].getConnectionURL(0, false);
                c = Connector.open(urlString);
                if (c instanceof ClientSession) {
                    ok = true;
                    f = new FileEntry(filePath);
                    int size = (int) f.getFileSize();
                    is = f.openInputStream();
                    ClientSession clientSession = (ClientSession) c;
                    HeaderSet hs = clientSession.createHeaderSet();
                    // The empty header set is sent with connect first; the same object then gets
                    // NAME and LENGTH and is reused for put.
                    clientSession.connect(hs);
                    hs.setHeader(HeaderSet.NAME, fileName);
                    hs.setHeader(HeaderSet.LENGTH, new Long(size));
                    putOperation = clientSession.put(hs);
                    os = putOperation.openOutputStream();
                    byte[] buff = new byte[1024];
                    int total = 0;
                    int len = 0;
                    MidTransfer.display.setCurrent(progress);
                    progress.total = size;
                    progress.statusText = "\u041F\u0435\u0440\u0435\u0434\u0430\u0447\u0430 " + fileName;
                    // Copies up to 1024 bytes at a time, flushing and reporting the running total
                    // after each chunk; a 2500-byte file reads 1024, 1024 and 452 and reports
                    // 1024, 2048 and 2500.
                    while ((len = is.read(buff, 0, buff.length)) != -1) {
                        total += len;
                        os.write(buff, 0, len);
                        os.flush();
                        progress.setProgress(total);
                        try {
                            // Pauses 10 ms per chunk, so a 100-chunk file adds about one second.
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {}
                    }
                    is.close();
                    os.close();
                    putOperation.close();
                    clientSession.close();
                    f.closeFile(is);
                }
                c.close();
                if (ok) {
                    break;
                }
            }
        } catch (IOException e) {
            // Each close below has its own try, so one failing close does not skip the rest; a
            // stream or session that is still null was never opened.
            failed = true;
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (putOperation != null) {
                    putOperation.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (is != null) {
                    is.close();
                    f.closeFile(is);
                }
            } catch (IOException ignored) {
            }
            try {
                if (c != null) {
                    c.close();
                }
            } catch (IOException ignored) {
            }
        }

        // Reached on success and on any IOException alike, so the user always lands back on the
        // main list; after an IOException an error alert is shown over it first.
        disableBluetooth();
        if (failed) {
            MidTransfer.display.setCurrent(new Alert("\u041E\u0448\u0438\u0431\u043A\u0430",
                    fileName + " \u043D\u0435 \u043F\u0435\u0440\u0435\u0434\u0430\u043D!", null, AlertType.ERROR),
                    MidTransfer.mainList);
        } else {
            MidTransfer.display.setCurrent(MidTransfer.mainList);
        }
    }
}
