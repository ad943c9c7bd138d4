/* Stand-in for the phone's contacts (JSR-75 PIM, not served here): a contact and its field ids. */
package javax.microedition.pim;

public interface Contact extends PIMItem {
	int ADDR = 100;
	int BIRTHDAY = 101;
	int NICKNAME = 104;
	int FORMATTED_NAME = 105;
	int TEL = 115;
	int UID = 117;
}
