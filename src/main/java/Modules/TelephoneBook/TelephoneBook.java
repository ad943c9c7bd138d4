/*
 * Shows the phone's contacts as a selectable list and passes the chosen contact's number to a
 * TelephoneBookListener. Contacts are read once, when the shared instance is built, into the list
 * and into two parallel vectors whose indices match the list items. startBook reuses that instance
 * and creates it only if needed, so contacts added later appear only after deactivateTelephoneBook
 * and a new startBook.
 */
package Modules.TelephoneBook;

import UIBase.UIListBase;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

/**
 * Телефонная книга
 */

public final class TelephoneBook extends UIListBase
{
    /**
     * Names and numbers sit at the same index as the list item appended for that contact.
     */
    private Vector vNames;
    private Vector vTelephones;
    
    /**
     * Command IDs: 0 for the left soft key and -1 for the right one; -5 is handled like exit.
     */
    private int tbCommand_Exit = 0;
    private int tbCommand_Select = -1;
    private int tbCommand_Clear = -5;
    
    private TelephoneBookListener tbMyListener;

    private static TelephoneBook tbSingletone;    
    
// ****************************************************************** //
//  Constructor Region
// ****************************************************************** //
    
    public TelephoneBook()
    {
        setTitle("Телефонная книга");
        setLeftSoftKeyString("Назад", tbCommand_Exit);
        setRightSoftKeyString("Выбрать", tbCommand_Select);
        setKeepMenuSofkeyIcon(false);
        
        listTelBook();
    }  
    
    public void startTelephoneBook(TelephoneBookListener tbMyListener)
    {
        this.tbMyListener = tbMyListener;
        start();
    }
    
    public void listTelBook()
    {
        vNames = new Vector();
        vTelephones = new Vector();
        try
        {
            // The contact list is opened read-only; any failure while opening or reading it is
            // swallowed and keeps what was read so far.
            ContactList cContactList = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            Enumeration eContacts = cContactList.items();
            while (eContacts.hasMoreElements())
            {
                Contact cContact = (Contact)eContacts.nextElement();
                try
                {
                    // Only the first formatted name and the first number of each contact are used.
                    String sName = cContact.getString(Contact.FORMATTED_NAME, 0);
                    String sTelephone = cContact.getString(Contact.TEL, 0);
                    // Contacts without a name or number are skipped before append, which keeps the
                    // list items and the vectors aligned; an exception for one contact skips only
                    // that contact.
                    if (sName == null || sName.length() <= 0 || sTelephone == null || sTelephone.length() <= 0) continue;
                    append(sName);
                    vNames.addElement(sName);
                    vTelephones.addElement(sTelephone);
                }
                catch (Exception e)
                {
                }
            }
            cContactList.close();
        }
        catch (Exception e)
        { 
        } 
    }
    
    /** Команды */
    public void onCommand(int iCommandID)
    {
        if (iCommandID == tbCommand_Exit || iCommandID == tbCommand_Clear)                 // назад (не выходить же в Меню)
        {
            stopWithoutCatch();
        }
        else if (iCommandID == tbCommand_Select)
        {
            // The list is stopped before the listener is called; the listener is called only when
            // the current index maps to a number.
            stopWithoutCatch();
            // An index outside the number vector calls no listener.
            int iIdx = getCurrentItemIdx();
            if (iIdx >= 0 && iIdx < vTelephones.size())
                tbMyListener.catchNumber((String)vTelephones.elementAt(iIdx));
        }
        else
        {
            super.onCommand(iCommandID); 
        }        
    }  
    
    public void launch()
    {
    }  
    
    public void destroyExtend()
    {
    }  
    
// ****************************************************************** //
//  Main Functions Region
// ****************************************************************** //
    
    public static void startBook(TelephoneBookListener tbMyListener)
    {
        if (tbSingletone == null)
        {
            activateTelephoneBook();
        }
        // The listener is replaced on each call, so only the latest caller receives the number.
        tbSingletone.startTelephoneBook(tbMyListener);
    }  
    
    public static void activateTelephoneBook()
    {
        // Builds a new instance, which reads the contacts again, and replaces any previous one.
        tbSingletone = new TelephoneBook();
    }
    
    public static void deactivateTelephoneBook()
    {
        if (tbSingletone != null)
        {
            tbSingletone.destroyPlugin();
            tbSingletone = null;
        }
    }
    
    public static void hideTelephoneBook()
    {
        if (tbSingletone != null)
        {
            // Closes the list without destroying the instance, so the next startBook shows it
            // again with the same contacts.
            tbSingletone.stopWithoutCatch();
        }
    }
}
