/* Stand-in for the JSR-135 meta data control, which microemu's media subset lacks (members the callers use). */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface MetaDataControl extends Control {
	String[] getKeys();

	String getKeyValue(String key);
}
