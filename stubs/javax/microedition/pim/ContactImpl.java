/*
 * Stand-in for the phone's contacts (JSR-75 PIM, not served here): a contact of the list. Its
 * values stay in the order they were added; commit hands it to its list, which writes the file.
 */
package javax.microedition.pim;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

final class ContactImpl implements Contact {
	private static final int STRING = 0, DATE = 1, STRING_ARRAY = 2;

	private final ContactListImpl list;
	private final Vector categories = new Vector();
	/** Each value is {field, attributes, value}; the value is a String, a Long or a String[]. */
	private final Vector values = new Vector();

	ContactImpl(ContactListImpl list) {
		this.list = list;
	}

	ContactImpl(ContactListImpl list, DataInputStream in) throws IOException {
		this(list);
		ContactListImpl.readStrings(in, categories);
		for (int n = in.readInt(); n > 0; n--) {
			int field = in.readInt();
			int attributes = in.readInt();
			switch (in.readByte()) {
			case STRING:
				add(field, attributes, in.readUTF());
				break;
			case DATE:
				add(field, attributes, new Long(in.readLong()));
				break;
			default:
				String[] array = new String[in.readInt()];
				for (int i = 0; i < array.length; i++) {
					array[i] = in.readBoolean() ? in.readUTF() : null;
				}
				add(field, attributes, array);
			}
		}
	}

	void write(DataOutputStream out) throws IOException {
		ContactListImpl.writeStrings(out, categories);
		out.writeInt(values.size());
		for (int i = 0; i < values.size(); i++) {
			Object[] entry = (Object[])values.elementAt(i);
			out.writeInt(((Integer)entry[0]).intValue());
			out.writeInt(((Integer)entry[1]).intValue());
			if (entry[2] instanceof String) {
				out.writeByte(STRING);
				out.writeUTF((String)entry[2]);
			} else if (entry[2] instanceof Long) {
				out.writeByte(DATE);
				out.writeLong(((Long)entry[2]).longValue());
			} else {
				String[] array = (String[])entry[2];
				out.writeByte(STRING_ARRAY);
				out.writeInt(array.length);
				for (int j = 0; j < array.length; j++) {
					out.writeBoolean(array[j] != null);
					if (array[j] != null) {
						out.writeUTF(array[j]);
					}
				}
			}
		}
	}

	private void add(int field, int attributes, Object value) {
		values.addElement(new Object[] {new Integer(field), new Integer(attributes), value});
	}

	private Object[] entry(int field, int index) {
		int n = 0;
		for (int i = 0; i < values.size(); i++) {
			Object[] entry = (Object[])values.elementAt(i);
			if (((Integer)entry[0]).intValue() == field && n++ == index) {
				return entry;
			}
		}
		throw new IndexOutOfBoundsException("No value " + index + " of field " + field);
	}

	public String getString(int field, int index) {
		return (String)entry(field, index)[2];
	}

	public String[] getStringArray(int field, int index) {
		return (String[])entry(field, index)[2];
	}

	public long getDate(int field, int index) {
		return ((Long)entry(field, index)[2]).longValue();
	}

	public int getAttributes(int field, int index) {
		return ((Integer)entry(field, index)[1]).intValue();
	}

	public String[] getCategories() {
		return ContactListImpl.toArray(categories);
	}

	public void addString(int field, int attributes, String value) {
		add(field, attributes, value);
	}

	public void addStringArray(int field, int attributes, String[] value) {
		add(field, attributes, value);
	}

	public void addDate(int field, int attributes, long value) {
		add(field, attributes, new Long(value));
	}

	public void addToCategory(String category) {
		if (!categories.contains(category)) {
			categories.addElement(category);
		}
	}

	public void commit() throws PIMException {
		list.commit(this);
	}
}
