/*
 * Runs Bluetooth device discovery and OBEX Object Push service search through JSR-82, and keeps
 * the devices found as a list of BloetoothDevice entries keyed by address. startSearchTimer starts
 * an inquiry and a SearchState timer. deviceDiscovered only counts hits, and inquiryCompleted then
 * reads the discovery agent's cached devices, looks up their friendly names and merges them into
 * the list through replaceDevice. startServiceDiscovery launches a service search whose records
 * arrive in servicesDiscovered and are read back with getServiceRecords, and local discoverability
 * is switched on while a search runs.
 */
package Modules.Bluetooth;

import com.motorola.synerj.svc.device.Bluetooth;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.obex.ClientSession;

public final class BluetoothManager implements DiscoveryListener
{
/* ***************************************************************** *
 * 	Inner Data
 * ***************************************************************** */

    private LocalDevice ldMyLocalDevice = null;
    private DiscoveryAgent daMyDiscAgend = null;
    private ClientSession csClientSession = null;
    private ServiceRecord[] srServiceRecord = null;    
    private RemoteDevice currentrdDevice = null;
    
    private boolean bSearchDevice = false;
    private boolean bSearchService = false;
    private boolean bPushData = false;
    private boolean bPushDatas = false;
    private boolean bFromList = false;
    private boolean bServiceFound = false;  
    
    private int iFoundedDevices = 0;
    /**
     * Transaction ID returned by searchServices, kept so stopServisesDiscovery can cancel that
     * search; 0 when none is stored.
     */
    private int iCurTransaction = 0;
    
    /**
     * BloetoothDevice entries in discovery order; getDeviceList hands out this same Vector, so
     * callers see later changes.
     */
    private Vector btDevices = null;
    /**
     * Names and addresses of newly added devices, newest first, kept index-aligned with each other
     * by replaceDevice.
     */
    private Vector myCommands = null;
    private Vector myAdresses = null;
                
    /**
     * Non-null while a device search is running; startSearchTimer checks it to avoid starting a
     * second inquiry.
     */
    private Timer tSearchTimer = null;
    
    public BluetoothManager()
    {
        Initialisation();
    }          
        
/* ***************************************************************** *
 * 	Interface
 * ***************************************************************** */
    
    public void Initialisation()
    {
        // If the local device or agent cannot be obtained, the error is printed and those fields
        // stay null; the vectors are created either way, so calling this again empties the device
        // list.
        try
        {
            ldMyLocalDevice = LocalDevice.getLocalDevice();
            daMyDiscAgend = ldMyLocalDevice.getDiscoveryAgent();
        }
        catch (BluetoothStateException e)
        {
            System.out.println(e.getMessage());
        }
        catch (IOException e)
        {
            System.out.println(e.getMessage());
        }
        btDevices = new Vector();
        myCommands = new Vector();
        myAdresses = new Vector();
    }
    
    /**
     * Linear scan by address; returns the first match or null.
     */
    public BloetoothDevice getbtDevice(String sAddress)
    {
        for (int iCount = 0; iCount < btDevices.size(); iCount++)
        {
            if (((BloetoothDevice)btDevices.elementAt(iCount)).isItDevice(sAddress, false))
            {
                return (BloetoothDevice)btDevices.elementAt(iCount);
            }
        }
        return null;
    }
    
    public Vector getDeviceList()
    {
        return btDevices;
    }
    
    public boolean isDeviceInList(RemoteDevice rdDeviceToCheck)
    {
        for (int iCount = 0; iCount < btDevices.size(); iCount++)
        {
            if (((BloetoothDevice)btDevices.elementAt(iCount)).isItDevice(rdDeviceToCheck))
            {
                return true;
            }
        }
        return false;
    }
    
    public boolean isDeviceInList(String sDeviceToCheck)
    {
        for (int iCount = 0; iCount < btDevices.size(); iCount++)
        {
            if (((BloetoothDevice)btDevices.elementAt(iCount)).isItDevice(sDeviceToCheck, false))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Merges one device by address: every existing entry with that address gets the new name and
     * device, otherwise a new entry is appended and its name and address go to the front of
     * myCommands and myAdresses. Example: finding A and then B gives btDevices [A, B] but
     * myCommands [B, A].
     */
    public void replaceDevice(String sNewName, String sNewAdress, RemoteDevice newDevice)
    {
        if (isDeviceInList(sNewAdress))
        {
            for (int iCount = 0; iCount < btDevices.size(); iCount++)
            {
                if (((BloetoothDevice)btDevices.elementAt(iCount)).isItDevice(sNewAdress, false))
                {
                    ((BloetoothDevice)btDevices.elementAt(iCount)).replaceDevice(sNewName, sNewAdress, newDevice);
                }
            }
        }
        else
        {
            btDevices.addElement(new BloetoothDevice(sNewName, sNewAdress, newDevice));
            myCommands.insertElementAt(sNewName, 0);
            myAdresses.insertElementAt(sNewAdress, 0);
        }
    }
    
    /**
     * Removes only the first entry with this address, and only from btDevices; myCommands and
     * myAdresses keep their entries.
     */
    public void removeDeviceFromList(String sAddress)
    {
        for (int iCount = 0; iCount < btDevices.size(); iCount++)
        {
            if (((BloetoothDevice)btDevices.elementAt(iCount)).isItDevice(sAddress, false))
            {
                btDevices.removeElementAt(iCount);
                return;
            }
        }
    }
    
    //---------------------------------------------------------------------
    // implementation of the javax.bluetooth.DiscoveryListener interface
    //---------------------------------------------------------------------
    /** javax.bluetooth.DiscoveryListener */
    public void inquiryCompleted(int discType)
    {
        // Discoverability is turned off and the timer is dropped without calling cancelInquiry,
        // since the inquiry has already ended.
        setBlutoothState(false);        
        stopSearchTimer(false);
        if ((discType == DiscoveryListener.INQUIRY_COMPLETED) || (discType == DiscoveryListener.INQUIRY_TERMINATED && bFromList))
        {
            // When no deviceDiscovered call came during this inquiry, nothing is merged, even if
            // the cache holds devices.
            if (iFoundedDevices <= 0)
            {
                return;
            }
            // Devices are read from the agent's cache rather than collected in deviceDiscovered,
            // so devices cached by earlier inquiries can also be merged.
            RemoteDevice[] temporaryRemoteDeviceArray = daMyDiscAgend.retrieveDevices(DiscoveryAgent.CACHED);
            if ((temporaryRemoteDeviceArray != null) && (temporaryRemoteDeviceArray.length > 0))
            {
                for (int iCount = 0; iCount < temporaryRemoteDeviceArray.length; iCount++)
                {
                    String sBluetoothAddress = temporaryRemoteDeviceArray[iCount].getBluetoothAddress();
                    String sFriendlyName = null;
                    try
                    {
                        // Passing true asks the remote device for its name; if that fails, the
                        // address is used as the display name.
                        sFriendlyName = temporaryRemoteDeviceArray[iCount].getFriendlyName(true);
                    }
                    catch (IOException e)
                    {
                        sFriendlyName = sBluetoothAddress;
                    }
                    replaceDevice(sFriendlyName, sBluetoothAddress, temporaryRemoteDeviceArray[iCount]);
                }
            }
            temporaryRemoteDeviceArray = null;
            return;
        }
    }
    
    /** javax.bluetooth.DiscoveryListener */
    public void deviceDiscovered(RemoteDevice deviceFound, DeviceClass cod)
    {
        // Only counts hits; inquiryCompleted builds the list afterwards.
        iFoundedDevices++;
    }
    
    /** javax.bluetooth.DiscoveryListener */
    public void serviceSearchCompleted(int transID, int respCode)
    {
        bSearchService = false;
        // servicesDiscovered cancels the search as soon as records arrive, so the search then ends
        // as terminated rather than completed; bServiceFound makes that case count as success.
        if ((respCode == DiscoveryListener.SERVICE_SEARCH_COMPLETED) || (bServiceFound))
        {
            bServiceFound = false;
            if (srServiceRecord != null)
            {
            }
        }
        else
        {
            // On failure or when no records were found, discoverability is switched off here; on
            // success it is left as it was.
            setBlutoothState(false);
        }
    }
    
    /** javax.bluetooth.DiscoveryListener */
    public void servicesDiscovered(int transID, ServiceRecord[] servRecord)
    {
        // Stores the records of this batch, then cancels the remaining search.
        bServiceFound = true;
        srServiceRecord = servRecord;
        stopServisesDiscovery();
    }
    
    //---------------------------------------------------------------------
    // Obex Client
    //---------------------------------------------------------------------
    public void startServiceDiscovery(RemoteDevice currentRemoteDevice)
    {        
        UUID[] serviceUUID = new UUID[1];
        serviceUUID[0] = new UUID(0x1105); //0x1105=ObexObjectPush UUID
        try
        {
            // The device is made discoverable during the search, and old records are cleared first
            // so getServiceRecords returns null until this search finds some; the returned ID is
            // stored for stopServisesDiscovery.
            setBlutoothState(true);
            srServiceRecord = null;
            setTransaction(daMyDiscAgend.searchServices(null, serviceUUID, currentRemoteDevice, this));
        }   
        catch (javax.bluetooth.BluetoothStateException e)
        {
            System.out.println(e.getMessage());
            setBlutoothState(false);
        }
    }
    
    /**
     * The records of the last service search, or null while it runs or when it found none.
     */
    public ServiceRecord[] getServiceRecords()
    {
        return srServiceRecord;
    }
    
    public void stopServisesDiscovery()
    {
        // Cancels by the stored ID and then clears it.
        daMyDiscAgend.cancelServiceSearch(iCurTransaction);
        removeTransaction(0);
    }
    
    public void setBlutoothState(boolean bActive)
    {
        try
        {
            // true makes the device generally discoverable (GIAC) and false hides it; a
            // BluetoothStateException is ignored and leaves the previous mode in place.
            if (bActive)
            {
                ldMyLocalDevice.setDiscoverable(DiscoveryAgent.GIAC);                
            }
            else
            {
                ldMyLocalDevice.setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
            }            
        }   
        catch (javax.bluetooth.BluetoothStateException e)
        {
        }
    }
    
    public boolean isBluetoothAvaible()
    {
        // Returns false only when the platform status is 2, and true for any other value.
        if (Bluetooth.getBtStatus() == 2)
        {
            return false;
        }
        else if (Bluetooth.getBtStatus() == 2)
        {
            return false;
        }
        return true;
    }
    
    public void setTransaction(int iTransaction)
    {
        iCurTransaction = iTransaction;
    }
    
    public void removeTransaction(int iTransaction)
    {
        iCurTransaction = 0;
    }
    
    public void startSearchTimer()
    {
        // Acts only when no search is running, so repeated calls do not start a second inquiry.
        if (tSearchTimer == null)
        {
            bSearchDevice = true;
            // The hit counter is reset before the inquiry starts, so inquiryCompleted judges only
            // this inquiry.
            iFoundedDevices = 0;
            tSearchTimer = new Timer();
            // Runs the SearchState task once, after 500 ms.
            tSearchTimer.schedule(new SearchState(this), 500);
            try
            {
                daMyDiscAgend.startInquiry(DiscoveryAgent.GIAC, this);
            }
            catch (BluetoothStateException e)
            {
                // If the inquiry cannot start, the timer is cleared and cancelInquiry is called.
                stopSearchTimer(true);
            }
        }
    }
    
    public void stopSearchTimer(boolean bBreakSearch)
    {
        if (tSearchTimer != null)
        {
            bSearchDevice = false;
            tSearchTimer.cancel();
            tSearchTimer = null;
            // Callers that break off a running inquiry pass true; inquiryCompleted passes false.
            if (bBreakSearch)
            {
                daMyDiscAgend.cancelInquiry(this);
            }
        }
    }
}
