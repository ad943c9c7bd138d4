/*
 * Stand-in for the phone's contacts (JSR-75 PIM, not served here): the contact list. Opening it
 * reads the phone's contacts file; each commit, removal and new category writes the whole list
 * back, so what one list writes the next one reads. No file means no contacts.
 */
package javax.microedition.pim;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class ContactListImpl implements ContactList {
	private static final String FOLDER = "file:///a/mobile/pim/";
	private static final String FILE = FOLDER + "contacts.dat";

	private final Vector categories = new Vector();
	private final Vector contacts = new Vector();

	ContactListImpl() throws PIMException {
		try {
			FileConnection file = (FileConnection)Connector.open(FILE, Connector.READ);
			try {
				if (file.exists()) {
					DataInputStream in = file.openDataInputStream();
					try {
						readStrings(in, categories);
						for (int n = in.readInt(); n > 0; n--) {
							contacts.addElement(new ContactImpl(this, in));
						}
					} finally {
						in.close();
					}
				}
			} finally {
				file.close();
			}
		} catch (IOException e) {
			throw new PIMException(e.toString());
		}
	}

	public Enumeration items() {
		// A copy, so that contacts can be removed while it is enumerated.
		return ((Vector)contacts.clone()).elements();
	}

	public void close() {
		// Nothing is pending: each change was written when it was made.
	}

	public boolean isSupportedField(int field) {
		switch (field) {
		case Contact.ADDR:
		case Contact.BIRTHDAY:
		case Contact.NICKNAME:
		case Contact.FORMATTED_NAME:
		case Contact.TEL:
		case Contact.UID:
		case PIMItem.EXTENDED_FIELD_MIN_VALUE + 1: // mobile phone
		case PIMItem.EXTENDED_FIELD_MIN_VALUE + 6: // work phone
		case PIMItem.EXTENDED_FIELD_MIN_VALUE + 7: // home phone
			return true;
		}
		return false;
	}

	public String[] getCategories() {
		return toArray(categories);
	}

	public boolean isCategory(String category) {
		return categories.contains(category);
	}

	public void addCategory(String category) throws PIMException {
		if (!categories.contains(category)) {
			categories.addElement(category);
			save();
		}
	}

	public Contact createContact() {
		return new ContactImpl(this);
	}

	public void removeContact(Contact contact) throws PIMException {
		if (!contacts.removeElement(contact)) {
			throw new PIMException("Contact not in list");
		}
		save();
	}

	void commit(ContactImpl contact) throws PIMException {
		if (!contacts.contains(contact)) {
			contacts.addElement(contact);
		}
		save();
	}

	private void save() throws PIMException {
		try {
			FileConnection file = (FileConnection)Connector.open(FOLDER, Connector.READ_WRITE);
			try {
				if (!file.exists()) {
					file.mkdir();
				}
			} finally {
				file.close();
			}
			file = (FileConnection)Connector.open(FILE, Connector.READ_WRITE);
			try {
				if (!file.exists()) {
					file.create();
				}
				file.truncate(0);
				DataOutputStream out = file.openDataOutputStream();
				try {
					writeStrings(out, categories);
					out.writeInt(contacts.size());
					for (int i = 0; i < contacts.size(); i++) {
						((ContactImpl)contacts.elementAt(i)).write(out);
					}
				} finally {
					out.close();
				}
			} finally {
				file.close();
			}
		} catch (IOException e) {
			throw new PIMException(e.toString());
		}
	}

	static String[] toArray(Vector strings) {
		String[] result = new String[strings.size()];
		strings.copyInto(result);
		return result;
	}

	static void readStrings(DataInputStream in, Vector strings) throws IOException {
		for (int n = in.readInt(); n > 0; n--) {
			strings.addElement(in.readUTF());
		}
	}

	static void writeStrings(DataOutputStream out, Vector strings) throws IOException {
		out.writeInt(strings.size());
		for (int i = 0; i < strings.size(); i++) {
			out.writeUTF((String)strings.elementAt(i));
		}
	}
}
