/* Stand-in for the phone's contacts (JSR-75 PIM, not served here): an item and its field values. */
package javax.microedition.pim;

public interface PIMItem {
	int ATTR_NONE = 0;
	int EXTENDED_FIELD_MIN_VALUE = 0x1000000;

	String getString(int field, int index);

	String[] getStringArray(int field, int index);

	long getDate(int field, int index);

	int getAttributes(int field, int index);

	String[] getCategories();

	void addString(int field, int attributes, String value);

	void addStringArray(int field, int attributes, String[] value);

	void addDate(int field, int attributes, long value);

	void addToCategory(String category) throws PIMException;

	void commit() throws PIMException;
}
