/*
 * Menu screen that backs up, restores or deletes every contact in the PIM contact list. Select
 * asks for confirmation; Yes saves the menu index in iMode and starts a thread whose run method
 * calls the matching action. The backup file holds an int header, the category names between
 * "CATEGORIES/" markers, then one fixed field sequence per contact between "ENTRIES/" markers,
 * with the address parts in their own markers. restoreBackup reads the fields in exactly the order
 * createBackup writes them, so the two must change together. Status text comes from pbLang by
 * position, and pbLang[11] names the backup file.
 */
package Plugins.GrafmotosPB;

import Modules.CoreletFileSystem;
import Modules.Message.Message;
import Modules.StringConverter;

import UIBase.UIListBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

public class PhoneBook extends UIListBase implements Runnable{
	
	/**
	 * Command IDs that onCommand compares against.
	 */
	private final int iCommand_Exit = 250;
	private final int iCommand_Select = -1;
	private final int iCommand_Clear = -5;
	private final int iCommand_Yes = 251;
	private final int iCommand_No = 252;
	
	/**
	 * Lines of the language file by position: 0 title, 1 to 3 menu items, 4 and 5 soft keys, 6
	 * message title, 11 backup file path, the rest message texts.
	 */
	private String[] pbLang;
	/**
	 * -1 until confirmed; then 0, 1 or 2, matching the menu index run switches on.
	 */
	private int iMode;
	
	public PhoneBook()
	{
		// load local language-file
		CoreletFileSystem cfs = new CoreletFileSystem("/Plugins/GrafmotosPB/GrafmotosPB.txt");
		pbLang = StringConverter.bytesToStrings(cfs.readFromJAR());
		
		// setup menu
		setTitle(pbLang[0]);		
		setLeftSoftKeyString(pbLang[4], iCommand_Exit);
		setRightSoftKeyString(pbLang[5], iCommand_Select);
		// Menu order sets the action: index 0 backup, 1 restore, 2 delete, as run expects.
		append(pbLang[1]);
		append(pbLang[2]);
		append(pbLang[3]);
		setKeepMenuSofkeyIcon(false);
		iMode = -1;
	}
	
	public void onCommand(int ID)
	{
		if (ID == iCommand_Exit || ID == iCommand_Clear)
			stop();
		else if (ID == iCommand_Select)
		{
			int[] commands = new int[]{iCommand_Yes,iCommand_No};						
			// pbLang[index + 1] is the chosen menu label, used as the first part of the message
			// text.
			Message.showMessage(this, pbLang[6], new StringBuffer().append(pbLang[getCurrentItemIdx() + 1]).append("|").append(pbLang[7]).toString(), new StringBuffer().append(pbLang[13]).append("|").append(pbLang[14]).toString(), commands, Message.iTimeOutForever, 28);
		}
		else if (ID == iCommand_Yes)
		{
			Message.hideMessage();						
			// The index is saved before the thread starts, so run sees the confirmed choice.
			iMode = getCurrentItemIdx();
			new Thread(this).start();
		}
		else if (ID == iCommand_No)
			Message.hideMessage();
		else
			super.onCommand(ID);
	}
		
	/**
	 * Writes all contacts to the file named by pbLang[11]; any write failure sets bFailed, writing
	 * goes on, and the file is deleted at the end.
	 */
	private void createBackup()
	{
		Message.showMessage(pbLang[6], new StringBuffer().append(pbLang[getCurrentItemIdx() + 1]).append("|").append(pbLang[8]).toString(), Message.iTimeOutForever, 3);
		
		CoreletFileSystem fs = new CoreletFileSystem(pbLang[11]);
		fs.delete();
		
		DataOutputStream dos = fs.openDataOutputStream();
		boolean bFailed = false;
		
		// store the categories used
		try
		{
			// Header value that restoreBackup checks before reading anything else.
			dos.writeInt(0x50420001);
			dos.writeUTF("CATEGORIES/");
		}
		catch (Exception e) {bFailed = true;} 
		
		ContactList contactList = null;
		String[] contactCategorys = null;
		try{
			// Opened read-only; if opening fails, contactList stays null, items then throws, and
			// bFailed removes the backup.
			contactList = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST,PIM.READ_ONLY);
			contactCategorys = contactList.getCategories();
		}
		catch (Exception e) {}
		
		if (contactCategorys != null)
		{
			for (int i = 0; i < contactCategorys.length; i++)
			{
				try { dos.writeUTF(contactCategorys[i]);} 
				catch (Exception e) {bFailed = true;}
			}
		}
		
		// store data of contacts
		try { dos.writeUTF("/CATEGORIES");
			  dos.writeUTF("ENTRIES/");}
		catch (Exception e) {bFailed = true;}
		
		Enumeration contacts = null;	
		try{ contacts = contactList.items(); } 
		catch (Exception e) {bFailed = true;} 
		
		if (contacts != null)
		{
			int iMaxContacts = 0;
			Message.showMessage(pbLang[6], new StringBuffer().append(pbLang[getCurrentItemIdx() + 1]).append("|").append(pbLang[9]).toString(), Message.iTimeOutForever, 3);
			while (contacts.hasMoreElements())
			{
				Contact contact = (Contact)contacts.nextElement();
				
				// Defaults of "" keep every record the same length even when a field is
				// unsupported or fails.
				String strGivenName = ""; String strFamilyName = ""; String strNickName = ""; String strFormattedName = ""; String strMainCategory = ""; String strTelefonHome = ""; String strTelefonMobile = ""; String strTelefonWork = "";
				// Long.MIN_VALUE marks "no birthday"; restoreBackup adds no date when it reads it
				// back.
				String[] strAddress = null; long date = Long.MIN_VALUE; int attribut_NumberPos = 2;
				
				// Variables hold other fields than their names say: strGivenName gets
				// FORMATTED_NAME, strFamilyName gets TEL and strFormattedName gets UID; restore
				// writes each back to the same field, so the round trip matches.
				try { if (contactList.isSupportedField(Contact.FORMATTED_NAME)) 	strGivenName 		= contact.getString(Contact.FORMATTED_NAME, 0);} 					catch (Exception e) {strGivenName = "";} 
				try { if (contactList.isSupportedField(Contact.TEL)) 				strFamilyName       = contact.getString(Contact.TEL, 0);} 								catch (Exception e) {strFamilyName = "";}
				try { if (contactList.isSupportedField(Contact.NICKNAME)) 			strNickName         = contact.getString(Contact.NICKNAME, 0);} 						catch (Exception e) {strNickName = "";}
				try { if (contactList.isSupportedField(Contact.UID)) 				strFormattedName    = contact.getString(Contact.UID, 0);} 								catch (Exception e) {strFormattedName = "";}					
				try { if (contactList.isSupportedField(Contact.ADDR)) 				strAddress          = contact.getStringArray(Contact.ADDR, 0);} 						catch (Exception e) {strAddress = null;}
				try { if (contactList.isSupportedField(Contact.BIRTHDAY)) 			date                = contact.getDate(Contact.BIRTHDAY, 0);}							catch (Exception e) {date = Long.MIN_VALUE;}					
				// Only the first category is kept.
				try { String[] categorys                = contact.getCategories(); if (categorys.length > 0) {strMainCategory = categorys[0];}} 	catch (Exception e) {strMainCategory = "";}
				// vendor-specific extended fields
				try { if (contactList.isSupportedField(16777223)) 	strTelefonHome      = contact.getString(16777223, 0);} 	catch (Exception e) {strTelefonHome = "";}
				try { if (contactList.isSupportedField(16777217)) 	strTelefonMobile    = contact.getString(16777217, 0);} 	catch (Exception e) {strTelefonMobile = "";}					
				try { if (contactList.isSupportedField(16777222)) 	strTelefonWork      = contact.getString(16777222, 0);} 	catch (Exception e) {strTelefonWork = "";}					
				// Attributes of the first TEL value, stored so restore can add the number with
				// them.
				try { attribut_NumberPos = contact.getAttributes(Contact.TEL, 0);} catch (Exception e) {attribut_NumberPos = 2;}
				
				try{
					dos.writeUTF(strGivenName);						
					dos.writeUTF(strFamilyName);						
					dos.writeUTF(strNickName);						
					dos.writeUTF(strFormattedName);

					dos.writeInt(attribut_NumberPos);
					
					dos.writeUTF("ADDRESS/");
					// A missing address still writes both markers with nothing between; null parts
					// become "".
					if (strAddress != null)
					{
						for (int i=0; i < strAddress.length; i++)
						{
							if (strAddress[i] != null)
								dos.writeUTF(strAddress[i]);
							else
								dos.writeUTF("");
						}
					}
					dos.writeUTF("/ADDRESS");				
					
					dos.writeLong(date);
					dos.writeUTF(strMainCategory);
					dos.writeUTF(strTelefonHome);
					dos.writeUTF(strTelefonMobile);
					dos.writeUTF(strTelefonWork);

				}
				catch (Exception e) {bFailed = true;}
				iMaxContacts++;
			}
		}
		
		try { dos.writeUTF("/ENTRIES");}
		catch (Exception e) {bFailed = true;}
		
		if (dos != null)
			fs.closeOutputStream(dos);
		dos = null;
		try{ contactList.close(); contactList = null;} 
		catch (Exception e) {} 
		// On failure nothing is left behind: the file is deleted and the message is hidden.
		if (bFailed)
		{
			fs.delete();
			Message.hideMessage();
			return;
		}

		Message.showMessage(pbLang[6], new StringBuffer().append(pbLang[getCurrentItemIdx() + 1]).append("|").append(pbLang[10]).toString(), Message.iTimeOutStandart, 1);
	}
	
	/**
	 * Existing contacts are removed as soon as the file exists, before its header is read.
	 */
	private void restoreBackup()
	{
		Message.showMessage(pbLang[6], new StringBuffer().append(pbLang[getCurrentItemIdx() + 1]).append("|").append(pbLang[8]).toString(), Message.iTimeOutForever, 3);
		if (new CoreletFileSystem(pbLang[11]).exists())
		{
			deleteContacts();				
			CoreletFileSystem fs = new CoreletFileSystem(pbLang[11]);				
			DataInputStream	dis = fs.openDataInputStream();
			boolean bRestored = false;
						
			try
			{
				// A wrong header or a missing marker leaves bRestored false, so the message is
				// hidden without a success text.
				if (dis.readInt() == 0x50420001)
				{
					if (dis.readUTF().equals("CATEGORIES/"))
					{
						ContactList contactList = null;
						try { contactList = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST,PIM.READ_WRITE);
							  String element;
							  // Categories are added only if missing; a failure on one is ignored.
							  while (!(element = dis.readUTF()).equals("/CATEGORIES"))
							  {
							  	try { if (!contactList.isCategory(element))
							  		contactList.addCategory(element); }
							  	catch (Exception e) {}
							  }
						} 
						catch (Exception e) {} 
						try {
						if (dis.readUTF().equals("ENTRIES/"))
						{
							int iMaxContacts = 0;
							Message.showMessage(pbLang[6], new StringBuffer().append(pbLang[getCurrentItemIdx() + 1]).append("|").append(pbLang[9]).toString(), Message.iTimeOutForever, 3);

							String strGivenName; String  strFamilyName; String  strNickName; String strFormattedName; int  attribut_NumberPos; String[] strAddress; long date; String strMainCategory; String strTelefonHome; String strTelefonMobile; String strTelefonWork;
							
							String element;
							// The first field of each record doubles as the check for the end
							// marker.
							while (!(element = dis.readUTF()).equals("/ENTRIES"))
							{
								strGivenName       		= element;
								strFamilyName  			= dis.readUTF();
								strNickName  	   		= dis.readUTF();
								strFormattedName   		= dis.readUTF();
																
								attribut_NumberPos 		= dis.readInt();		
								
								Vector vCategoryContains = new Vector();
								
								String element2;
								if (dis.readUTF().equals("ADDRESS/"))
								{
									while (!(element2 = dis.readUTF()).equals("/ADDRESS"))
										vCategoryContains.addElement(element2);
								}
																
								date 					= dis.readLong();
								strMainCategory 		= dis.readUTF();
								strTelefonHome 			= dis.readUTF();
								strTelefonMobile 		= dis.readUTF();
								strTelefonWork 			= dis.readUTF();
								
								Contact contact = contactList.createContact();
								
								try
								{
									contact.addString(Contact.FORMATTED_NAME, Contact.ATTR_NONE, strGivenName);
									contact.addString(Contact.TEL, attribut_NumberPos, strFamilyName);
									if (!strNickName.equals(""))
										contact.addString(Contact.NICKNAME, Contact.ATTR_NONE, strNickName);
									contact.addString(Contact.UID, Contact.ATTR_NONE, strFormattedName);
									
									try
									{
										// Empty address parts stay null in the array: parts "Main
										// St" and "" give {"Main St", null}.
										String[] addresses = new String[vCategoryContains.size()];
										for (int i=0; i < vCategoryContains.size(); i++)
										{
											if (!new StringBuffer().append("").append(vCategoryContains.elementAt(i)).toString().equals(""))
												addresses[i] = new StringBuffer().append("").append(vCategoryContains.elementAt(i)).toString();
										}
										contact.addStringArray(Contact.ADDR, Contact.ATTR_NONE, addresses);
									} 
									catch(Exception e) {} 

									if (date != Long.MIN_VALUE)
										contact.addDate(Contact.BIRTHDAY, Contact.ATTR_NONE, date);
									if (!strMainCategory.equals(""))
										contact.addToCategory(strMainCategory);
									if (!strTelefonHome.equals(""))
										contact.addString(16777223, Contact.ATTR_NONE, strTelefonHome);
									if (!strTelefonMobile.equals(""))
										contact.addString(16777217, Contact.ATTR_NONE, strTelefonMobile);
									if (!strTelefonWork.equals(""))
										contact.addString(16777222, Contact.ATTR_NONE, strTelefonWork);
								}
								catch(Exception e) 
								{
								}
								
								// A contact whose commit fails is skipped and the loop goes on.
								try{ contact.commit(); contact = null; }
								catch (Exception e) {}								
								iMaxContacts++;
							}
							// Reached only when "/ENTRIES" was read; an IOException such as end of
							// file leaves it false.
							bRestored = true;
						}
						} finally {
						try{ contactList.close(); contactList = null;} 
						catch (Exception e) {} 
						}
					}				
				}				
			}
			catch (IOException e) {}
			fs.closeInputStream(dis);			
			dis = null;
			if (bRestored)
				Message.showMessage(pbLang[6], new StringBuffer().append(pbLang[getCurrentItemIdx() + 1]).append("|").append(pbLang[10]).toString(), Message.iTimeOutStandart, 1);
			else
				Message.hideMessage();
		}
		else
			Message.showMessage(pbLang[6], new StringBuffer().append(pbLang[getCurrentItemIdx() + 1]).append("|").append(pbLang[12]).toString(), Message.iTimeOutStandart, 2);
	}
	
	/**
	 * Removes every contact, then shows the done text.
	 */
	private void delete()
	{
		deleteContacts();
		Message.showMessage(pbLang[6], new StringBuffer().append(pbLang[getCurrentItemIdx() + 1]).append("|").append(pbLang[10]).toString(), Message.iTimeOutStandart, 1);
	}
	
	/**
	 * Removes each contact while walking the list's items; the first exception ends the walk, and
	 * it is not reported.
	 */
	private void deleteContacts()
	{
		Message.showMessage(pbLang[6], new StringBuffer().append(pbLang[getCurrentItemIdx() + 1]).append("|").append(pbLang[8]).toString(), Message.iTimeOutForever, 3);
		try
		{
			ContactList contactList = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST,PIM.READ_WRITE);
			Enumeration contacts = contactList.items();
			
			if (contacts != null)
			{
				Message.showMessage(pbLang[6], new StringBuffer().append(pbLang[getCurrentItemIdx() + 1]).append("|").append(pbLang[9]).toString(), Message.iTimeOutForever, 3);
				int iMaxContacts = 0;
				while (contacts.hasMoreElements())
				{
					contactList.removeContact((Contact)contacts.nextElement());
					iMaxContacts++;
				}
			}
			
			contactList.close();
			contactList = null;
		}
		catch (Exception e) {} 
	}
	
    /**
     * Runs on the thread started by the Yes command and calls the action that iMode selects; any
     * other value does nothing.
     */
    public void run()
    {    	
    	System.gc();
    	
    	switch (iMode)
    	{
    		case 0:	createBackup();break;
    		case 1:	restoreBackup();break;
    		case 2:	delete(); break;
    		default:break;
    	}
    }  
	
	public void destroyExtend()
	{
		// Drops the language strings when the screen is destroyed.
		pbLang = null;
	}

}
