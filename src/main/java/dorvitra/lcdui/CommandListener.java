/*
 * Callback through which a Displayable reports an activated Command.
 */
package dorvitra.lcdui;

public interface CommandListener
{
	void commandAction(Command command, Displayable displayable);
}
