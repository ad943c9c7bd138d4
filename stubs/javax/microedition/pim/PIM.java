/*
 * Stand-in for the phone's contacts (JSR-75 PIM, not served here): the entry point. It opens the
 * one contact list, which the phone keeps in a file of its file tree.
 */
package javax.microedition.pim;

public abstract class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;
	public static final int WRITE_ONLY = 2;
	public static final int READ_WRITE = 3;

	private static final PIM instance = new PIM() {
		public PIMList openPIMList(int pimListType, int mode) throws PIMException {
			if (pimListType != CONTACT_LIST) {
				throw new PIMException("List type not supported: " + pimListType);
			}
			return new ContactListImpl();
		}
	};

	protected PIM() {
	}

	public static PIM getInstance() {
		return instance;
	}

	public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;
}
