/*
 * Holds one remote Bluetooth device as its name, address and JSR-82 RemoteDevice, as built and
 * kept in a list by BluetoothManager. The manager finds entries by address through isItDevice and
 * refreshes them in place through replaceDevice after each inquiry, so an entry can outlive the
 * RemoteDevice it first wrapped.
 */
package Modules.Bluetooth;

import javax.bluetooth.RemoteDevice;

public final class BloetoothDevice 
{
    private String sBTName = null;
    private String sBTAdress = null;
    private RemoteDevice rdBTDevice = null;
    
    protected BloetoothDevice(String sSetBTName, String sSetBTAdress, RemoteDevice rdSetBTDevice)
    {
        sBTName = sSetBTName;
        sBTAdress = sSetBTAdress;
        rdBTDevice = rdSetBTDevice;
    }
    
    /**
     * True only when both name and address match; a null sCompName throws NullPointerException,
     * while a null stored field just compares unequal.
     */
    protected boolean isItDevice(String sCompName, String sCompAdress)
    {
        if (sCompName.equals(sBTName) && sCompAdress.equals(sBTAdress))
        {
            return true;
        }
        return false;
    }
    
    /**
     * bName picks the field: true compares the name, false the address, which is the form
     * BluetoothManager uses for its lookups.
     */
    protected boolean isItDevice(String sCompare, boolean bName)
    {
        if (bName)
        {
            if (sBTName.equals(sCompare))
            {
                return true;
            }           
        }
        else
        {
            if (sBTAdress.equals(sCompare))
            {
                return true;
            }            
        }
        return false;
    }
    
    protected boolean isItDevice(RemoteDevice rdDevice)
    {
        if (rdDevice.equals(rdBTDevice))
        {
            return true;
        }
        return false;
    }
    
    public String getName()
    {
        return sBTName;
    }
    
    public String getAdress()
    {
        return sBTAdress;
    }
    
    public RemoteDevice getDevice()
    {
        return rdBTDevice;
    }
    
    protected void replaceDevice(String sSetBTName, String sSetBTAdress, RemoteDevice rdSetBTDevice)
    {
        sBTName = sSetBTName;
        sBTAdress = sSetBTAdress;
        rdBTDevice = rdSetBTDevice;
    }
    
    /**
     * Keeps the stored name and swaps only the address and the device.
     */
    protected void replaceDevice(String sSetBTAdress, RemoteDevice rdSetBTDevice)
    {
        sBTAdress = sSetBTAdress;
        rdBTDevice = rdSetBTDevice;
    }
    
    protected void replaceDevice(RemoteDevice rdSetBTDevice)
    {
        rdBTDevice = rdSetBTDevice;
    }
    
    /**
     * An entry counts as alive while it holds a RemoteDevice, so replaceDevice(null) makes it not
     * alive.
     */
    protected boolean isAlive()
    {
        if (rdBTDevice != null)
        {
            return true;
        }
        return false;
    }
}
