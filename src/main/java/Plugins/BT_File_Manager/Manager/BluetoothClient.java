/*
 * Finds nearby Bluetooth devices, locates a service on the chosen one, and exchanges
 * length-prefixed packets with it over a stream connection. Calls are expected in the order
 * discoverDevices, selectDevice, searchService, connect, readPacket or writePacket, and then
 * disconnect. The address field links these steps: it starts as a device address and ends as a
 * connection URL. Discovery calls block on this object's monitor until a completion callback sets
 * searchDone and notifies.
 */
package Plugins.BT_File_Manager.Manager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class BluetoothClient implements DiscoveryListener
{
	protected String address;

	private InputStream streamInput;
	private StreamConnection streamConnection;
	private OutputStream streamOutput;

	protected long bytesRead = 0;
	protected long bytesWritten = 0;

	private DiscoveryAgent discoveryAgent;
	private Vector foundNames;
	private Vector foundAddresses;
	/**
	 * Last inquiry or service-search result code; -1 marks a cancelled or interrupted inquiry so
	 * discoverDevices returns null.
	 */
	private int searchResult = 0;
	private boolean searchDone = false;

	/**
	 * Returns false instead of throwing if opening the URL or either stream fails. Streams from a
	 * partly successful attempt stay in the fields for disconnect to close.
	 */
	protected final boolean connect()
	{
		// Open connection and obtain streams.
		try
		{
			streamConnection = (StreamConnection)Connector.open(address);
			streamInput = streamConnection.openInputStream();
			streamOutput = streamConnection.openOutputStream();
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Close errors are swallowed and all three fields are cleared afterwards, so calling
	 * disconnect twice, or before connect, does nothing harmful.
	 */
	protected final void disconnect()
	{
		try
		{
			if (streamInput != null)
			{
				streamInput.close();
			}
			if (streamOutput != null)
			{
				streamOutput.close();
			}
			if (streamConnection != null)
			{
				streamConnection.close();
			}
		}
		catch (IOException e)
		{
		}
		streamInput = null;
		streamOutput = null;
		streamConnection = null;
	}

	/**
	 * Returns the whole packet including its header. When the stream ends early or the header
	 * gives a size below 3, it returns a one-byte array holding 0 instead. Other I/O errors are
	 * rethrown unchecked.
	 */
	protected final byte[] readPacket()
	{
		try
		{
			int bytesAvailable;
			int bytesInBufferRP;
			// Read packet (PDU).
			// Every packet begins with 3-byte header:
			// 1 byte with code and 2 bytes with packet size in bytes.
			// The minimal packet size is 3.
			byte[] packet;
			byte[] bufferRP = new byte[3];

			// Read header.
			bytesInBufferRP = 0;
			while (bytesInBufferRP < 3)
			{
				bytesAvailable = streamInput.read(bufferRP, bytesInBufferRP, 3 - bytesInBufferRP);
				bytesInBufferRP += bytesAvailable;
				if (bytesAvailable == -1)
				{
					packet = new byte[1];
					packet[0] = 0;
					return packet;
				}
			}
			// Header has been read, now read the packet data.
			// Determine packet size.
			int packetSize = ((bufferRP[1] & 0xFF) << 8) + (bufferRP[2] & 0xFF);
			// Size is big-endian in bytes 1 and 2 and counts the header: header bytes 0x01, 0x00,
			// 0x0A give 10, so 7 data bytes follow.
			if (packetSize < 3)
			{
				packet = new byte[1];
				packet[0] = 0;
				return packet;
			}
			// Read packet data.
			packet = new byte[packetSize];
			System.arraycopy(bufferRP, 0, packet, 0, 3);
			while (bytesInBufferRP < packetSize)
			{
				bytesAvailable = streamInput.read(packet, bytesInBufferRP, packetSize - bytesInBufferRP);
				bytesInBufferRP += bytesAvailable;
				if (bytesAvailable == -1)
				{
					packet = new byte[1];
					packet[0] = 0;
					return packet;
				}
			}
			bytesRead += packetSize;
			// Return the obtained packet.
			return packet;
		}
		catch (Throwable t)
		{
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * For 5 data bytes the total size is 8, so the header becomes operation, 0x00, 0x08. The write
	 * is flushed so the peer gets the packet at once. Only the low 16 bits of the size fit in the
	 * header.
	 */
	protected final void writePacket(int operation, byte[] data)
	{
		try
		{
			// Assemble and write packet (PDU).
			// Every packet begins with 3-byte header:
			// 1 byte with code and 2 bytes with packet size in bytes.
			// The minimal packet size is 3.
			byte[] packet;
			// Determine packet size;
			int packetSize = 3 + data.length;
			// Assemble packet.
			packet = new byte[packetSize];
			// Fill in code and size fields.
			packet[0] = (byte)operation;
			packet[1] = (byte)(packetSize >> 8);
			packet[2] = (byte)packetSize;
			// Copy packet data from the argument "data".
			System.arraycopy(data, 0, packet, 3, packetSize - 3);
			// Write packet.
			bytesWritten += packetSize;
			streamOutput.write(packet, 0, packetSize);
			streamOutput.flush();
		}
		catch (Throwable t)
		{
			throw rethrowUnchecked(t);
		}
	}

	protected final void cancelInquiry()
	{
		// Set before cancelling so inquiryCompleted keeps -1 instead of storing the cancel code,
		// which makes discoverDevices return null.
		searchResult = -1;
		discoveryAgent.cancelInquiry(this);
	}

	protected final void selectDevice(int index)
	{
		address = (String)foundAddresses.elementAt(index);
	}

	/**
	 * Returns the friendly names of the devices found. It returns null when the inquiry did not
	 * complete normally, was interrupted, or raised an IOException. Addresses stay in
	 * foundAddresses in the same order, so selectDevice can map a name index to an address.
	 */
	protected final Enumeration discoverDevices()
	{
		searchResult = 0;
		foundNames = new Vector();
		foundAddresses = new Vector();
		try
		{
			discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
			// The inquiry is started while this monitor is held, so the synchronized completion
			// callback cannot notify before wait begins.
			synchronized(this)
			{
				searchDone = false;
				discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
				try
				{
					while(!searchDone)
					{
						this.wait();
					}
				}
				catch(InterruptedException e)
				{
					searchResult = -1;
				}
			}
			if(searchResult != DiscoveryListener.INQUIRY_COMPLETED)
			{
				foundAddresses = null;
				return null;
			}
			// The addresses are kept for selectDevice.
			return foundNames.elements();
		}
		catch(IOException e)
		{
			foundAddresses = null;
			return null;
		}
		finally
		{
			discoveryAgent = null;
			foundNames = null;
		}
	}

	/**
	 * Searches the device at address for the UUID given and returns a DiscoveryListener response
	 * code. On success, servicesDiscovered has already replaced address with a connection URL.
	 */
	protected final int searchService()
	{
		try
		{
			discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
			UUID[] uuidArray = new UUID[] { new UUID("1106", true) };
			synchronized(this)
			{
				searchDone = false;
				discoveryAgent.searchServices(null, uuidArray, new AddressedRemoteDevice(address), this);
				try
				{
					while(!searchDone)
					{
						this.wait();
					}
				}
				catch (InterruptedException e)
				{
				}
			}
			if(address == null && searchResult != DiscoveryListener.SERVICE_SEARCH_NO_RECORDS)
			{
				return DiscoveryListener.SERVICE_SEARCH_DEVICE_NOT_REACHABLE;
			}
			return searchResult;
		}
		catch(IOException e)
		{
			return DiscoveryListener.SERVICE_SEARCH_DEVICE_NOT_REACHABLE;
		}
		finally
		{
			discoveryAgent = null;
		}
	}

	// DiscoveryListener interface methods
	public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass cod)
	{
		try
		{
			// A device whose name lookup throws is skipped entirely, which keeps names and
			// addresses aligned by index.
			foundNames.addElement(remoteDevice.getFriendlyName(false));
			foundAddresses.addElement(remoteDevice.getBluetoothAddress());
		}
		catch (IOException e)
		{
		}
	}

	public final void servicesDiscovered(int transID, ServiceRecord[] servRecord)
	{
		address = servRecord[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
		address = new StringBuffer("btspp").append(address.substring(address.indexOf(':'))).toString();
	}

	public final synchronized void serviceSearchCompleted(int transID, int respCode)
	{
		searchResult = respCode;
		searchDone = true;
		this.notify();
	}

	public final synchronized void inquiryCompleted(int discType)
	{
		if(searchResult != -1)
		{
			searchResult = discType;
		}
		searchDone = true;
		this.notify();
	}

	// Passes an exception on to the caller without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// The cast is erased at run time, so the original throwable propagates as it is. The
		// RuntimeException return type lets callers write throw so the compiler sees the method
		// end.
		throw (T) thrown;
	}
}
