package Plugins.BT_File_Manager;

import Plugins.BT_File_Manager.Manager.Manager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Bluetooth communication handler 
public final class BluetoothHandler implements DiscoveryListener
{
 	private Manager manager;

	public Vector serviceUrls;
	public Vector devices;
	public boolean cancelRequested = false;
	
	public String currentUrl;
	
	// vars to store bluetooth and OBEX info
	private int packetSize;
	private byte[] sessionId = new byte[4];
	private StreamConnection connection;
	private InputStream input;
	private OutputStream output;
	
	// the folder we came from when moving up, to be selected in the listing
	private String pendingFolder = null;
	
	private Vector folderStack;
	
	// discovered devices and services
	private DiscoveryAgent discoveryAgent;
	private int deviceIndex;
	
	// the target UUID sent with the OBEX connect request
	private static final byte[] authDigest = { (byte)0xF9, (byte)0xEC, (byte)0x7B, (byte)0xC4, (byte)0x95, (byte)0x3C, (byte)0x11, (byte)0xD2, (byte)0x98, (byte)0x4E, (byte)0x52, (byte)0x54, (byte)0x00, (byte)0xDC, (byte)0x9E, (byte)0x09 };
	
	// the type bytes needed when requesting a folder listing
	private static final byte[] folderListingTarget = { (byte)0x78, (byte)0x2D, (byte)0x6F, (byte)0x62, (byte)0x65, (byte)0x78, (byte)0x2F, (byte)0x66, (byte)0x6F, (byte)0x6C, (byte)0x64, (byte)0x65, (byte)0x72, (byte)0x2D, (byte)0x6C, (byte)0x69, (byte)0x73, (byte)0x74, (byte)0x69, (byte)0x6E, (byte)0x67, (byte)0x0 };
	
	// xml tags to look for in folder listings
	private static final String[] xmlTags = { "<folder ", "<file ", "name", "size", "modified" };
	
	// xml entities and their replacements to look for in names
	private static final String[] xmlEntities = { "&apos;", "&amp;", "'", "&" };
	
 	public BluetoothHandler(Manager mng)
 	{
 		manager = mng;
 	}
 	
	// connect to the selected device and authorise against it
	public final void connect()
	{
		manager.prepareConnection();
		
		try
		{
			// an open connection skips the handshake and just returns to the root folder.
			if (manager.connected == false)
			{
				// open a connection to the selected URL
				connection = (StreamConnection)Connector.open(currentUrl);
				
				// create streams
				this.input = connection.openInputStream();
				this.output = connection.openOutputStream();
				
				// set before the handshake, so disconnect() on a failed handshake or browse also
				// sends OBEX DISCONNECT.
				manager.connected = true;
									
				// do the initial handshake
				if (handshake() == 160)
				{
					// see if we're authorised to access this device
					if (changeFolder("", false, false) == 160)
					{
						// ok, set the auth flag
						manager.authorised = true;
						listFolder(true);
					}
					else
					{
						// can't browse, fake an invalid auth
						manager.authorised = false;
						if (manager.batchMode)
							manager.endBatch();
						disconnect();
						manager.showMessage(manager.strings[75], true);
					}
				}
				else
				{
					// handshake not successful, fake an invalid auth
					manager.authorised = false;
					if (manager.batchMode)
						manager.endBatch();
					disconnect();
					manager.showMessage(manager.strings[75], true);
				}
			}
			else
			{
				// connection already open
				if (changeFolder("", false, false) == 160)
					// already authorised, show file listing
					listFolder(true);
			}
		}
		catch(Exception _ex)
		{
			disconnect();
			if (manager.batchMode)
				manager.endBatch();
			manager.showMessage(manager.strings[76], true);
		}
	}
	
	// connection broken, reopen it and get back to the last stored folder
	public final int reconnect()
	{
		// (re-) set the connection
		if (manager.connected)
			disconnect();
		
		// any exception, including one from the handshake, falls through to the cleanup below and
		// returns 0.
		try
		{
			connection = (StreamConnection)Connector.open(currentUrl);
			this.input = connection.openInputStream();
			this.output = connection.openOutputStream();
			
			// connection flag
			manager.connected = true;
			
			// do the initial handshake
			if (handshake() == 160)
			{
				// restorePath issues changeFolder, which reconnects again on I/O failure, so
				// failures can nest.
				manager.authorised = true;
				
				// connection reestablished, return to the last saved path
				return restorePath();
			}
		}
		catch (Exception _ex) { }
		
		disconnect();
		if (manager.batchMode)
			manager.endBatch();
		
		// not reconnected... clean up and report it
		manager.authorised = false;
		manager.showMessage(manager.strings[77], true);
		
		return 0;
	}
	
	// go back to the last directory 
	private int restorePath()
	{
		manager.folderDepth = -1;
		
		// keep this reference. changeFolder("") replaces folderStack with a new Vector, and each
		// replayed step below pushes its name onto the new stack again.
		Vector s = folderStack;
		
		if (changeFolder("", false, false) == 160)
		{
			// if any directories remain, step into each of them upto the last saved path
			if (s.size() > 0)
			{
				for (int i = 0; i < s.size(); i++)
				{
					// go to each directory in the chain
					if (changeFolder((String)s.elementAt(i), false, false) != 160)
					{
						// retrieval failed, refresh the dir listing and exit
						listFolder(false);
						// after a partial replay, the current folder is the deepest one reached,
						// and the listing is refreshed for it.
						manager.showMessage(manager.strings[78], false);
						return 0;
					}
				}
			}
			return 160;
		}
		else
			return 0;
	}
	
	// disconnect from the currently selected device
	public final void disconnect()
	{
		// DISCONNECT is sent only while the flag says a session is up, and before the flag is
		// cleared.
		if (manager.connected)
			// session active... send OBEX disconnect command
			sendDisconnect();
		
		manager.connected = false;
		
		// close streams
		try
		{
			// each close has its own try, so one failure doesn't skip the others.
			if (this.input != null)
				this.input.close();
		}
		catch(IOException _ex) { }
		
		try
		{
			if (this.output != null)
				this.output.close();
		}
		catch(IOException _ex) { }
		
		try
		{
			if (this.connection != null)
				this.connection.close();
		}
		catch(IOException _ex) { }
		
		// nulling the fields keeps a later disconnect from closing them again.
		this.input = null;
		this.output = null;
		this.connection = null;
	}
	
	// download a file from the remote device
	public final int downloadFile(String path, long size)
	{
		long d;
		
		// check the space available for the file
		if ((d = manager.fileStore.prepareDownload(path)) == -2)
		{
			// -2 from prepareDownload returns 10. A result of -1 skips the space check below.
			manager.fileStore.finishDownload(true);
			return 10;
		}
		else if (size > d && d != -1)
		{
			manager.fileStore.finishDownload(true);
			return 224;
		}
		
		long w = 0;
		int u1 = 0;
		int responseCode = 0;
		int startedTransfer = 0;
		
		boolean ok = false;
		
		// calculate increment
		int inc;
		if (size > 50)
		{
			// e.g. size 5000 gives inc 100, so after 250 bytes the gauge shows 2 of 50. Files of
			// 50 bytes or less never move the gauge.
			inc = (int)(size) / 50;
			manager.initProgress(50, path);
		}
		else
		{
			manager.initProgress(1, path);
			inc = -1;
		}
		
		try
		{
			// outgoing packet
			byte[] pathBytes = toUtf16Bytes(path);
			int pathLength = pathBytes.length;
			
			// create the packet
			int p = 0;
			
			byte[] out = new byte[3+pathLength];
			
			// name header
			out[p++] = (byte)(0x01);
			
			// header length
			out[p++] = (byte)((3+pathLength >> 8) & 0xff);
			out[p++] = (byte)((3+pathLength) & 0xff);
			
			System.arraycopy(pathBytes, 0, out, p, pathBytes.length);
			
			// GET (final)
			sendPacket(0x83, out);
			
			// display progress bar
			manager.showProgress();
			// set right after the first GET. An IOException before this point retries the whole
			// download after reconnecting, and a later one returns 9.
			startedTransfer = 1;
				
			boolean hasMore = false;
			while (!hasMore)
			{
				byte[] in = readPacket();
				responseCode = in[0] & 0xFF;
				
				// anything but success (0xA0) or continue (0x90) ends the transfer
				if (responseCode != 160 && responseCode != 144)
				{
					hasMore = true;
					ok = true;
					continue;
				}
				
				int packetLength = ((in[1] & 0xFF) * 256) + (in[2] & 0xFF);

				headers:
				for (int i = 3; i < packetLength; i++)
				{
					switch(in[i])
					{
						// headers with a 4-byte value
						case (byte) 0xC0:
						case (byte) 0xC3:
						case (byte) 0xC4:
						case (byte) 0xCB:
						// skips the 4-byte value; together with the loop's i++ the whole 5-byte
						// header is passed.
						i += 4;
						break;
						
						// headers carrying their own length
						case 0x01:
						case 0x05:
						case 0x42:
						case 0x44:
						{
							int h = headerLength(in, i, packetLength);
							if (h < 0)
							{
								// malformed header, cancel the transfer
								hasMore = true;
								responseCode = 1;
								break headers;
							}
							// the loop's i++ supplies the last step, landing on the next header's
							// ID.
							i += h - 1;
							break;
						}
						
						// end of body
						case 0x49:
						// falls through on purpose: end-of-body sets the stop flag and its data is
						// still written below.
						hasMore = true;
						
						// body
						case 0x48:
						{
							int h = headerLength(in, i, packetLength);
							if (h < 0)
							{
								// malformed header, cancel the transfer
								hasMore = true;
								responseCode = 1;
								break headers;
							}
							int c = h - 3;
							
							if (c > 0)
							{
								// store the data into the temp file
								manager.fileStore.downloadStream.write(in, i+3, c);
								manager.bytesTransferred += c;
								
								if (inc > 0)
								{
									w += c;
									if (u1 < w / inc)
									{
										u1 = (int)(w / inc);
										manager.progressGauge.setValue(u1);
									}
								}
							}
							// parsing stops after a body header, so any header after it in the
							// same packet is not read.
							break headers;
						}
						
						default:
						// can't handle it, cancel the transfer
						hasMore = true;
						responseCode = 1;
						break headers;
					}
				}

				if (manager.cancelTransfer)
				{
					// cancel the transfer and wait for the response
					hasMore = true;
					responseCode = -1;
					abortTransfer();
					ok = true;
				}
				
				// request next chunk
				if (!hasMore)
					sendPacket(0x83, new byte[0]);
			}
			
			// we're done
			manager.hideProgress();
			
			// refresh master file list
			manager.fileStore.finishDownload(ok);
		}
		catch(IOException _ex)
		{
			// got a problem
			manager.hideProgress();
			manager.fileStore.finishDownload(true);
			
			// reconnect successful? It's okay to retry the failed operation
			if (reconnect() == 160)
			{
				// first time trying? Have another go
				if (startedTransfer == 0)
					responseCode = downloadFile(path, size);
				else
					responseCode = 9;
			}
			else
			{
				manager.connectionValid = false;
				responseCode = -1;
			}
		}
		
		return responseCode;
	}
	
	// upload a file to the remote device
	public final int uploadFile(String path)
	{	
		int u = 0;
		
		// check if file has been allocated
		long fileSize = manager.fileStore.prepareUpload(path);
		// -1 from prepareUpload returns 10 before anything is sent.
		if (fileSize == -1)
		{
			manager.fileStore.finishUpload();
			return 10;
		}
		
		long w = 0;
		int startedTransfer = 0;
		int bytesToSend = 0;
		int responseCode = 0;
		int inc;
		
		long unsentBytes = fileSize;
		
		// display progress bar and calculate progress increment
		if (fileSize > 50)
		{
			inc = (int)(unsentBytes) / 50;
			manager.initProgress(50, path);
		}
		else
		{
			manager.initProgress(1, path);
			inc = -1;
		}
		
		try
		{
			// outgoing packet
			int a = 0;
			
			byte[] pathBytes = toUtf16Bytes(path);
			int pathLength = pathBytes.length;

			// create the packet
			byte[] out = new byte[11+pathLength];
			
			// name header
			out[a++] = (byte)(0x01);
			out[a++] = (byte)((3+pathLength >> 8) & 0xff);
			out[a++] = (byte)((3+pathLength) & 0xff);
			
			System.arraycopy(pathBytes, 0, out, a, pathBytes.length);
			a += pathBytes.length;
			
			// Length
			out[a++] = (byte)(0xc3);
			// Length header: the size as 4 big-endian bytes, so only its low 32 bits are sent.
			out[a++] = (byte)(((fileSize >> 24) & 0xff));
			out[a++] = (byte)(((fileSize >> 16) & 0xff));
			out[a++] = (byte)(((fileSize >> 8) & 0xff));
			out[a++] = (byte)((fileSize & 0xff));
			
			// Body				
			out[a++] = (byte)(0x48);
			
			// header's length defined as 3 (ID + ushort length) + payload
			out[a++] = (byte)(0);
			// an empty body header, so the first PUT carries the name and size only.
			out[a++] = (byte)(3);
			
			// send initial packet (PUT)
			sendPacket(0x02, out);
			
			// display progress bar
			manager.showProgress();
			startedTransfer = 1;
			
			boolean hasMore = false;
			
			while (!hasMore)
			{
				responseCode = readPacket()[0] & 0xff;
				
				if (!manager.cancelTransfer)
				{
					// on continue (0x90), send the next chunk of file data
					if (responseCode == 144)
					{
						// how much data to send in this packet
						if (fileSize > packetSize-11)
							bytesToSend = packetSize-11;
						else
							bytesToSend = (int)fileSize;
						
						// is the buffer of the same size?
						if ((bytesToSend+3) != out.length)
							out = new byte[(bytesToSend+3)];

						// read data from temp file
						int n = 0;
						while (n < bytesToSend)
						{
							int r = manager.fileStore.uploadStream.read(out, 3+n, bytesToSend-n);
							if (r < 0)
								throw new IOException("Unexpected end of file");
							n += r;
						}
						
						// header's length defined as 3 (ID + ushort length) + payload
						out[1] = (byte)((bytesToSend+3 >> 8) & 0xff);
						out[2] = (byte)((bytesToSend+3) & 0xff);
						
						// e.g. packetSize 1024 gives 1013-byte chunks, and a chunk is final only
						// when under 1013 bytes remain. A remainder of exactly 1013 goes as a
						// plain body, and an empty end-of-body follows on the next continue. A
						// zero-byte file sends just that empty end-of-body.
						if (fileSize < packetSize-11)
						{
							// last chunk: end of body, PUT with final bit
							out[0] = (byte)0x49;
							sendPacket(0x82, out);
						}

						else
						{
							// this isn't the last packet for this file
							out[0] = (byte)0x48;
							sendPacket(0x02, out);
						}
						
						// counts the 6 bytes of per-packet overhead along with the data.
						manager.bytesTransferred += bytesToSend+6;
						
						// from here fileSize holds the bytes still to send, not the original size.
						fileSize -= bytesToSend;
						
						if (inc > 0)
						{
							w += bytesToSend;
							if (u < w / inc)
							{
								u = (int)(w / inc);
								manager.progressGauge.setValue(u);
							}
						}
					}
					else
					{
						// any code other than continue ends the loop, including the success after
						// the final PUT. That code is what gets returned.
						hasMore = true;
					}
				}
				else
				{
					// cancel the transfer and wait for the response
					hasMore = true;
					responseCode = -1;
					abortTransfer();
				}
			}

			// we're done
			manager.hideProgress();
			manager.fileStore.finishUpload();
		}
		catch(IOException _ex)
		{
			// got a problem
			manager.hideProgress();
			manager.fileStore.finishUpload();
			
			// reconnect successful? It's okay to retry the failed operation
			if (reconnect() == 160)
			{
				// first time trying? Have another go
				if (startedTransfer == 0)
					responseCode = uploadFile(path);
				else
					responseCode = 9;
			}
			else
			{
				manager.connectionValid = false;
				responseCode = -1;
			}
		}
		
		return responseCode;
	}
	
	// send disconnect packet
	private int sendDisconnect()
	{
		// send DISCONNECT; don't really care about the response
		try
		{
			// errors are ignored and no response is read.
			sendPacket(0x81, new byte[0]);
		}
		catch(IOException _ex) { }
		
		return 0;
	}
	
	// abort file transmission
	private int abortTransfer()
	{
		int responseCode;
		
		try
		{
			// send ABORT command
			sendPacket(0xff, new byte[0]);
			responseCode = readPacket()[0] & 0xff;
		}
		catch(IOException _ex)
		{
			// after reconnecting, ABORT is sent again on the new connection.
			if (reconnect() == 160)
				responseCode = abortTransfer();
			else
				responseCode = -1;
		}
		
		return responseCode;
	}
	
	// delete any file or folder on the remote device
	public final int deleteItem(String path)
	{
		int responseCode;
		
		try
		{
			// show info msg
			if (manager.batchMode && !manager.progressShown)
				manager.initProgress(1, path);
			
			int a = 0;
			
			byte[] pathBytes = toUtf16Bytes(path);
			int pathLength = pathBytes.length;
			
			// create the packet
			byte[] out = new byte[3+pathLength];
			
			// name header
			out[a++] = (byte)(0x01);
			out[a++] = (byte)(3+pathLength >> 8 & 0xff);
			out[a++] = (byte)(3+pathLength & 0xff);
			
			System.arraycopy(pathBytes, 0, out, a, pathBytes.length);
			
			// PUT without body, final bit set
			sendPacket(0x82, out);
			// in OBEX a PUT without a body asks the server to delete the named object. The
			// response code is returned as is.
			responseCode = readPacket()[0] & 0xff;
			
			// increase progress bar
			if ((manager.progressGauge.getValue() + 1) < (manager.progressGauge.getMaxValue()+1) && !manager.batchMode) manager.progressGauge.setValue(manager.progressGauge.getValue() + 1);
		}
		catch(IOException _ex)
		{
			// try again after reconnecting
			if (reconnect() == 160)
				responseCode = deleteItem(path);
			else
				responseCode = -1;
		}
		
		return responseCode;
	}
	
	// get a listing of entries in current folder	
	public final int listFolder(boolean showThem)
	{
		int responseCode = 0;
		
		int xmlt = 0;
		int count = 0;
		
		// value+1 < max+1 means the gauge advances only while below its maximum.
		if ((manager.progressGauge.getValue() + 1) < (manager.progressGauge.getMaxValue()+1)) manager.progressGauge.setValue(manager.progressGauge.getValue() + 1);

		try
		{
			byte[] out;
		
			// request the folder-listing
			int a = 0;
			
			// 25 = 3-byte type header + 22 type bytes. The same value goes in the header's length
			// field.
			out = new byte[25];
			
			// type header
			out[a++] = (byte)(0x42);
			out[a++] = (byte)(0x00);
			out[a++] = (byte)(25);
			
			// dump type bytes in
			System.arraycopy(folderListingTarget, 0, out, a, 22);
			
			// get, with final bit set
			sendPacket(0x83, out);
			
			// the listing may span several packets, collect the body of each one
			ByteArrayOutputStream listingStream = new ByteArrayOutputStream();
			
			// dir listing retrieval loop
			boolean hasMore = false;
			while (!hasMore)
			{	
				byte[] in;
				if ((responseCode = (in = readPacket())[0] & 0xff) != 160 && responseCode != 144)
				{
					hasMore = true;
					continue;
				}
				
				// determine length of response
				int packetLength = ((in[1] & 0xFF) * 256) + (in[2] & 0xFF);

				headers:
				for (int i = 3; i < packetLength; i++)
				{
					switch(in[i])
					{
						// headers with a 4-byte value
						case (byte) 0xC0:
						case (byte) 0xC3:
						case (byte) 0xC4:
						case (byte) 0xCB:
						i += 4;
						break;
						
						// headers carrying their own length
						case 0x01:
						case 0x05:
						case 0x42:
						case 0x44:
						{
							int h = headerLength(in, i, packetLength);
							if (h < 0)
							{
								// malformed header, stop here
								hasMore = true;
								responseCode = 1;
								break headers;
							}
							i += h - 1;
							break;
						}

						// end of body
						case 0x49:
						hasMore = true;
						
						// body
						case 0x48:
						{
							int h = headerLength(in, i, packetLength);
							if (h < 0)
							{
								// malformed header, stop here
								hasMore = true;
								responseCode = 1;
								break headers;
							}
							int c = h - 3;
							
							if (c > 0)
								listingStream.write(in, i+3, c);
							
							break headers;
						}
						
						default:
						// can't handle it, stop here
						hasMore = true;
						responseCode = 1;
						break headers;
					}
				}
				
				// request the next part of the folder listing
				if (!hasMore)
					sendPacket(0x83, new byte[0]);
			}
			
			// have we got the xml response in full?
			if (responseCode == 144 || responseCode == 160)
			{
				if ((manager.progressGauge.getValue() + 1) < (manager.progressGauge.getMaxValue()+1)) manager.progressGauge.setValue(manager.progressGauge.getValue() + 1);
				
				// get the content as a string
				String content = new String(listingStream.toByteArray(), "UTF-8");
				
				// content was decoded only after all body parts were joined, so a multibyte
				// character split across packets still decodes.
				manager.clearFileList();
				
				// find the number of files and folders in the received xml document
				for (int j = 0; j < 2; j++)
				{
					xmlt = 0;
					
					// the search starts at xmlt+1, so a tag at index 0 would not be counted.
					while ((xmlt = content.indexOf(xmlTags[j], xmlt+1)) > -1)
						count++;
				}
				
				// create arrays in manager that store various file properties
				manager.fileSizes = null;
				// one extra slot per parent entry, so the ".." row sits at index 0.
				manager.fileSizes = new long[count + manager.parentEntryCount];
				
				// in batch mode, selected and modifiedDates keep their previous arrays.
				if (!manager.batchMode)
				{
					manager.selected = null;
					manager.selected = new boolean[count + manager.parentEntryCount];
				
					manager.modifiedDates = null;
					manager.modifiedDates = new String[count + manager.parentEntryCount];
				}
				
				manager.isFolder = null;
				manager.isFolder = new boolean[count + manager.parentEntryCount];

				// the ".." entry comes first
				int idx;
				if (manager.parentEntryCount == 1)
				{
					manager.isFolder[0] = true;
					idx = 1;
				}
				else
					idx = 0;

				if ((manager.progressGauge.getValue() + 1) < (manager.progressGauge.getMaxValue()+1)) manager.progressGauge.setValue(manager.progressGauge.getValue() + 1);
				
				// folders first, then files; the search goes on from where the previous one stopped
				for (int j = 0; j < 2; j++)
				{
					// each earlier while loop ends with xmlt at -1, so this search restarts at
					// index 0. All folders are handled before any file, so folders get the lower
					// indices.
					while ((xmlt = content.indexOf(xmlTags[j], xmlt+1)) > -1)
					{
						// each entry runs up to the first "/>" after its tag.
						String xmlr = content.substring(xmlt, content.indexOf("/>", xmlt+1));
						
						// determine the start and end markers for entry name
						int a1 = xmlr.indexOf('"', xmlr.indexOf(xmlTags[2]));
						int a2 = xmlr.indexOf('"', a1+1);
						// the name is the text between the first two quotes after "name".
						String nr = unescapeXml(xmlr.substring(a1+1, a2));
						
						// add the name, one of the icons depending on the entry type
						manager.fileList.append(nr, manager.icons[j]);
						
						// select the previous folder if found
						if (pendingFolder != null)
						{
							// equal length plus containment means the names are equal. Clearing
							// pendingFolder means only one row is selected.
							if (nr.length() == pendingFolder.length() && nr.indexOf(pendingFolder) > -1)
							{
								pendingFolder = null;
								manager.fileList.setSelectedIndex(idx, true);
							}
						}
						
						if (j == 1)
						{
							// determine the filesize
							int sizePos;
							// attributes are searched after the name's closing quote. A file with
							// no size attribute gets -1.
							if ((sizePos = xmlr.indexOf(xmlTags[3], a2)) > -1)
							{
								int s1 = xmlr.indexOf('"', sizePos);
								manager.fileSizes[idx] = Long.parseLong(xmlr.substring(s1+1, xmlr.indexOf('"', s1+1)));
							}
							else
								manager.fileSizes[idx] = -1;
							
							// determine the modification date
							int datePos;
							// dates are skipped in batch mode, where modifiedDates is not
							// reallocated for this listing.
							if (!manager.batchMode && (datePos = xmlr.indexOf(xmlTags[4], a2)) > -1)
							{
								int d1 = xmlr.indexOf('"', datePos);
								manager.modifiedDates[idx] = xmlr.substring(d1+1, xmlr.indexOf('"', d1+1));
							}
						}
						
						if (j == 0)
							manager.isFolder[idx] = true;
						else
							manager.isFolder[idx] = false;
						
						// move to the next file or folder
						idx++;
					}
				}
				
				if ((manager.progressGauge.getValue() + 1) < (manager.progressGauge.getMaxValue()+1)) manager.progressGauge.setValue(manager.progressGauge.getValue() + 1);
				
				// show the file listing
				if (showThem)
					manager.display.setCurrent(manager.fileList);
			}
			else
			{
				// close connection and reopen it
				reconnect();
				// a non-success response always returns -1, whatever reconnect returns.
				responseCode = -1;
			}
		}
		catch(IOException _ex)
		{
			if (reconnect() == 160)
				responseCode = listFolder(showThem);
			else
				responseCode = -1;
		}
		
		return responseCode;
	}
	
	// send the SETPATH command to switch to a different directory	
	public final int changeFolder(String path, boolean up, boolean create)
	{
		int responseCode;
		
		try
		{
			// setpath cmd
			int flags = 0;
			int pathLength = 0;
			byte[] out = null;
			
			// create the right flags
			if (up)
				flags = 0x01;
			if (!create)
				flags |= 0x02;
			
			// -3 cancels the 3-byte name header in the size below, so going up sends only the
			// flags and constants bytes (2 bytes).
			if (up)
				pathLength = -3;
			
			// with an empty path and no up flag, the name header has length 3 and no name. This
			// moves to the root folder.
			if (path.length() > 0 && !up)
			{
				out = toUtf16Bytes(path);
				pathLength = out.length;
			}
			
			// create the packet
			int a = 0;
			byte[] sp = new byte[5+pathLength];
			
			sp[a++] = (byte)flags;
			
			// constants
			sp[a++] = (byte)0;
			
			if (!up)
			{
				// name header
				sp[a++] = (byte)1;
				
				sp[a++] = (byte)(3+pathLength >> 8 & 0xff);
				sp[a++] = (byte)(3+pathLength & 0xff);
				
				if (pathLength > 0)
					System.arraycopy(out, 0, sp, a, out.length);
			}

			// send the request
			sendPacket(0x85, sp);

			// read the response
			if ((responseCode = readPacket()[0] & 0xff) == 160)
			{
				// track the current depth level
				if (!up)
					manager.folderDepth++;
				else
					manager.folderDepth--;
				
				// navigation successful, remember this path
				if (path.length() == 0)
				{
					// returning to root
					if (!up)
					{
						// a root move overrides the increment, setting depth 0 and starting a
						// fresh stack.
						manager.folderDepth = 0;
						folderStack = new Vector();
					}
				}
				else // it'll be removed for an "UP" cmd anyway...
					folderStack.addElement(path);
				
				// remember the folder we left when moving up
				if (up)
				{
					// going up with an empty path pops the folder just left into pendingFolder, so
					// listFolder can select it in the parent listing.
					pendingFolder = (String)folderStack.elementAt(folderStack.size()-1);
					folderStack.removeElementAt(folderStack.size()-1);
				}
				else
					pendingFolder = null;
			}
		}
		catch(IOException _ex)
		{
			if (reconnect() == 160)
				responseCode = changeFolder(path, up, create);
			else
				responseCode = -1;
		}
		
		return responseCode;
	}
	
	// starts an OBEX connection with the selected device
	private int handshake()
	{
		int responseCode = 0;
		int a = 0;
		
		// initial response
		byte[] re;
		
		packetSize = manager.maxPacketSize;
		
		try
		{
			// create the packet
			int packetLength = 23;
			byte[] out = new byte[packetLength];
			
			// OBEX version and flags
			out[a++] = (byte)0x10;
			out[a++] = (byte)0;
			
			// maximum packet length
			out[a++] = (byte)((packetSize >> 8) & 0xff);
			out[a++] = (byte)(packetSize & 0xff);
			
			// target header
			out[a++] = (byte)0x46;
			out[a++] = (byte)0;
			// 19 = 3 header bytes + the 16 bytes of authDigest.
			out[a++] = (byte)19;
			
			System.arraycopy(authDigest, 0, out, a, 16);
			
			// send CONNECT command
			sendPacket(0x80, out);
			
			// read initial response, where the device provides the connection ID
			re = readPacket();
			responseCode = re[0] & 0xff;
			
			packetLength = ((re[1] & 0xff) * 256) + (re[2] & 0xff);
			
			if (responseCode == 160)
			{
				// too short to carry the connect response fields
				if (packetLength < 7 || re.length < packetLength)
					return 0;
				
				// use the smaller of both maximum packet sizes
				int maxPacket = ((re[5] & 0xff) * 256) + (re[6] & 0xff);
				
				// e.g. 8192 offered and 1024 accepted by the device gives packetSize 1024.
				// packetSize only ever shrinks from manager.maxPacketSize.
				if (packetSize > maxPacket)
					packetSize = maxPacket; 
				
				// the response has 7 fixed bytes: code, 2 length bytes, version, flags and 2 bytes
				// of maximum packet size. Headers start after them.
				a = 7;
				while (a < packetLength)
				{
					switch(re[a])
					{
						case (byte) 0xCB:
						if (a+5 > packetLength)
							return 0;
						// store the connection ID
						System.arraycopy(re, a+1, sessionId, 0, 4);
						// success is returned only once a connection ID has been stored. A
						// response with no headers skips the loop and returns 160 with sessionId
						// unchanged.
						return responseCode;
						
						case 0x4A:
						// skip the who header
						a += 19;
						break;
						
						default:
						// unknown response
						return 0;
					}
				}
			}
		}
		catch(IOException _ex)
		{
	  		responseCode = -1;
		}
		
		return responseCode;
	}
	
	// read the connection for input and return the complete packet upon success
	private byte[] readPacket() throws IOException
	{
		int len = 3;
		int t = 0;
		
		// read the header first
		byte[] p = new byte[len];
		
		while (t < len)
		{
			int r = input.read(p, t, p.length-t);
			t += r;
			
			// at end of stream a single zero byte is returned, so callers see response code 0 and
			// no length bytes.
			if (r == -1)
			{
				// disconnect
				return new byte[] { 0x00 };
			}
		}
		
		// now that we know how much data to read, read remainder
		int dataLength = ((p[1] & 0xff) * 256) + (p[2] & 0xff);
		// a total length below 3 cannot cover its own header. Throwing sends callers down their
		// reconnect path.
		if (dataLength < 3)
			throw new IOException("Invalid packet length");
		byte[] incomingPacket = new byte[dataLength];
		
		System.arraycopy(p, 0, incomingPacket, 0, 3);
		
		t = 3;
		while (t < dataLength)
		{
			int r = input.read(incomingPacket, t, dataLength-t);
			t += r;
			
			if (r == -1)
			{
				// disconnect
				return new byte[] { 0x00 };
			}
		}
		
		return incomingPacket;
	}
	
	// write the packet to the connection
	private void sendPacket(int cmd, byte[] p) throws IOException
	{
		// opcode, length and connection ID header come before the data
		int a = 8+p.length;
		// eat means the connection ID is not written at offset 3. CONNECT has no ID, and SETPATH
		// places its ID after the flag bytes.
		boolean eat = false;
		
		// CONNECT carries no connection ID
		if (cmd == 0x80)
		{
			// removes the 5 connection ID bytes. The 23-byte CONNECT body gives 8+23-5 = 26 bytes
			// in all.
			a -= 5;
			eat = true;
		}

		// packet output
		byte[] out = new byte[a];
			
		out[0] = (byte)cmd;
		
		// packet length
		out[1] = (byte)((a >> 8) & 0xff);
		out[2] = (byte)(a & 0xff);
		
		// SETPATH flags and constants must come before the connection ID, so the ID goes at offset
		// 5 rather than 3. With the 2-byte body used for going up, the packet is 10 bytes: opcode,
		// length, flags, constants, then 0xCB and the 4-byte ID.
		if (cmd == 0x85)
		{
			eat = true;
			
			// setpath flags and constants
			System.arraycopy(p, 0, out, 3, 2);
			
			// connection ID
			out[5] = (byte)0xCB;
			System.arraycopy(sessionId, 0, out, 6, 4);
			
			// rest of the setpath data
			System.arraycopy(p, 2, out, 10, p.length-2);
		}
		
		else
		{
			// other commands: data at the end
			System.arraycopy(p, 0, out, a-p.length, p.length);
		}
	
		if (!eat)
		{
			// connection ID
			out[3] = (byte)0xCB;
			System.arraycopy(sessionId, 0, out, 4, 4);
		}
		
		output.write(out, 0, a);
		output.flush();
	}
	
	// length of a header carrying its own length, or -1 if it doesn't fit the packet
	private static int headerLength(byte[] in, int i, int packetLength)
	{
		// bounds are the smaller of the declared and actual packet sizes, so a short read can't
		// push the parse past the array.
		int end = Math.min(packetLength, in.length);
		if (i+2 >= end)
			return -1;
		int len = ((in[i+1] & 0xFF) * 256) + (in[i+2] & 0xFF);
		// len counts the ID and both length bytes, so 3 is the minimum. E.g. bytes 0x00 0x08 mean
		// an 8-byte header with 5 bytes of payload.
		if (len < 3 || i+len > end)
			return -1;
		return len;
	}
	
	// in case the string contain some xml entities convert them to normal chars
	private static String unescapeXml(String u)
	{
		String tmp = "";
		
		int last = 0;
		int apos = 0;
		
		// replace each of the two entities in turn
		for (int i = 0; i < 2; i++)
		{
			last = 0;
			// &apos; is replaced before &amp;, so "&amp;apos;" becomes "&apos;", not "'".
			while ((apos = u.indexOf(xmlEntities[i], last)) > -1)
			{
				// calculate equivalent entity char
				tmp = tmp + u.substring(last, apos) + xmlEntities[i+2];
								
				last = apos + xmlEntities[i].length();
			}
			
			// with no match, last stays 0 and u is left unchanged.
			if (last > 0)
				u = tmp + u.substring(last, u.length());
			
			tmp = "";
		}
		
		return u;
	}
	
	// convert strings to null-terminated big endian UTF-16
	private static byte[] toUtf16Bytes(String path)
	{
		int j = 0;
		// two bytes per character plus two zero bytes as terminator, e.g. "ab" gives 6 bytes. The
		// terminator is zero only because new arrays start zeroed.
		byte[] pathBytes = new byte[(path.length()*2)+2];
		byte[] t;
		
		try
		{
			for (int i = 0; i < path.length(); i++)
			{
				t = path.substring(i, i+1).getBytes("UTF-8");
				
				switch(t.length)
				{
					// single-byte characters leave the high byte zero.
					case 1:
					j = 2*i;
					pathBytes[j+1] = t[0];
					break;
					
					case 2:
					j = 2*i;
					// e.g. 'é' is UTF-8 C3 A9, which becomes 0x00 0xE9.
					pathBytes[j] = (byte)((t[0] & 0x1F) >> 2);
					pathBytes[j+1] = (byte)(((t[0] << 6) | (t[1] & 0x3F)));
					break;
					
					case 3:
					j = 2*i;
					pathBytes[j] = (byte)((t[0] << 4) | ((t[1] & 0x3F) >> 2));
					pathBytes[j+1] = (byte)(((t[1] << 6) | (t[2] & 0x3F)));
					break;
				}
			}
		}
		catch(Exception _ex) { }
		
		return pathBytes;
	}
	
	// cancel current device search
	public final void cancelInquiry()
	{
		// the flag is set before cancelling, so the resulting inquiryCompleted sees it and only
		// resets it.
		cancelRequested = true;
		discoveryAgent.cancelInquiry(this);
	}
	
	// discoveryListener methods
	// search for BT devices in range
	public final void startDiscovery()
	{
		// deviceIndex counts devices during the inquiry, then serves as the index of the device
		// whose services are searched.
		deviceIndex = 0;
		
		manager.prepareSearch();
		
		manager.searching = true;
		
		serviceUrls = new Vector();
		devices = new Vector();
		
		manager.showSearchScreen(500);

		try
		{
			discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
			// search for devices in range
			discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
		}
		catch(IOException _ex)
		{
			// display error info
			manager.hideSearchScreen();
			manager.showMessage(manager.strings[79], true);
		}
	}
	
	// hand the device index over to the manager
	private void showDevice(int index)
	{
		manager.deviceIndex = index;
		manager.runAction(12);
	}
	
	// find the OBEX file transfer service on a discovered device
	public final void searchServices(int index)
	{
		UUID[] uuids = new UUID[1];
		// the 16-bit short form of the service UUID.
		uuids[0] = new UUID("1106", true);

		try
		{
			discoveryAgent.searchServices(null, uuids, (RemoteDevice)devices.elementAt(index), this);
		}
		catch(IOException ioexception)
		{
			// a device whose service search cannot start is skipped.
			nextDevice();
		}
	}

	public final void deviceDiscovered(RemoteDevice device, DeviceClass cl)
	{
		deviceIndex++;
		devices.addElement(device);
	}

	/**
	 * only the first record is used. getFriendlyName can throw before either append, so serverList
	 * and serviceUrls stay in step.
	 */
	public final void servicesDiscovered(int i, ServiceRecord[] serviceRecord)
	{
		try
		{	
			// build up a list of servers and update the servers menu
			manager.serverList.append(serviceRecord[0].getHostDevice().getFriendlyName(false), manager.icons[3]);
			
			// remember the service URL for the device
			serviceUrls.addElement(serviceRecord[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
		}
		catch(IOException _ex) { }
	}

	public final void serviceSearchCompleted(int i, int j)
	{	
		nextDevice();
	}
	
	private void nextDevice()
	{	
		// a pending cancel is consumed by the next callback instead of moving on.
		if (!cancelRequested)
		{	
			// move to the next one
			deviceIndex++;
			
			if (deviceIndex==devices.size())
			{	
				// show services or error info
				manager.hideSearchScreen();
				
				if (serviceUrls.size() == 0)
					manager.showNoDevicesFound();
				else
					manager.display.setCurrent(manager.serverList);
			}
			
			else
			{	
				// continue with the next device
				showDevice(deviceIndex);
			}
		}
		else
		{
			// reset the return flag now
			cancelRequested = false;
		}
	}

	public final void inquiryCompleted(int i)
	{
		if (!cancelRequested)
		{	
			if (deviceIndex == 0)
			{	
				// no devices found, display info msg
				manager.showNoDevicesFound();
				manager.hideSearchScreen();
			}
			
			else
			{	
				deviceIndex = 0;
				showDevice(deviceIndex);
			}
		}
		else
		{
			// reset the return flag now
			cancelRequested = false;
		}
	}
}
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
