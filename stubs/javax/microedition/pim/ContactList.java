/* Stand-in for the phone's contacts (JSR-75 PIM, not served here): the list of contacts. */
package javax.microedition.pim;

public interface ContactList extends PIMList {
	Contact createContact();

	void removeContact(Contact contact) throws PIMException;
}
