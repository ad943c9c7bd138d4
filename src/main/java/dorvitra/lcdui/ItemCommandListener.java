/*
 * Callback reporting which Command was activated on a given Item.
 */
package dorvitra.lcdui;

public interface ItemCommandListener
{
	void commandAction(Command command, Item item);
}
