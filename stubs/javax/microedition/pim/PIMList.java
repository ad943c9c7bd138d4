/* Stand-in for the phone's contacts (JSR-75 PIM, not served here): an open list of items. */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
	Enumeration items() throws PIMException;

	void close() throws PIMException;

	boolean isSupportedField(int field);

	String[] getCategories() throws PIMException;

	boolean isCategory(String category) throws PIMException;

	void addCategory(String category) throws PIMException;
}
