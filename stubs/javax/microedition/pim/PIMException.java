/* Stand-in for the phone's contacts (JSR-75 PIM, not served here): the error of a list or item. */
package javax.microedition.pim;

public class PIMException extends Exception {
	public PIMException(String detailMessage) {
		super(detailMessage);
	}
}
