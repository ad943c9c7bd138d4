/*
 * Callback reporting that an Item's state has changed.
 */
package dorvitra.lcdui;

public interface ItemStateListener
{
	void itemStateChanged(Item item);
}
