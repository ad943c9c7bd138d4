/*
 * Builds a RemoteDevice from a plain address string for service searches.
 */
package Plugins.BT_File_Manager.Manager;

import javax.bluetooth.RemoteDevice;

public final class AddressedRemoteDevice extends RemoteDevice
{
	public AddressedRemoteDevice(String address)
	{
		super(address);
	}
}
