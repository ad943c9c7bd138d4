/*
 * Base for everything Display can show. Each instance holds a platform view, which subclasses must
 * create before the title or commands are set; the Display it is shown on; two softkey command
 * slots; and a menu. Display.setCurrent calls show and hide, which update the shown state and call
 * the notify hooks. addCommand places each command on the right or left softkey by type and
 * priority, moves the losers into the menu under the lowest free index, and findCommand maps an
 * index back to its Command.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Ticker;

public abstract class Displayable
{

	//--------------------------------------------------------------------------
	PrimaryView 		view;
	/**
	 * Set by show and cleared by hide, so it is non-null only while this is the current
	 * displayable.
	 */
	Display				display;
	/**
	 * The left softkey always carries index 100 and the right softkey index 101.
	 */
	Command				leftCommand, rightCommand;
	/**
	 * Commands that did not get a softkey, each holding a menu index of 1 or more that is unique
	 * among all commands.
	 */
	Vector				menuCommands = new Vector();
	CommandListener		commandListener;
	private boolean		shown;
	private Ticker		ticker;
	private String 		title;

	//--------------------------------------------------------------------------

	protected Displayable()
	{
	}

	//--------------------------------------------------------------------------

	final synchronized void hide()
	{
		// Clearing display first means hideNotify overrides already see the displayable as
		// detached.
		shown = false;
		display = null;
		hideNotify();
	}

	//--------------------------------------------------------------------------

	final synchronized void show(Display display)
	{
		shown = true;
		this.display = display;
		showNotify();
	}

	//--------------------------------------------------------------------------

	public synchronized boolean isShown()
	{
		return shown;
	}

	//--------------------------------------------------------------------------

	public synchronized String getTitle()
	{
		return title;
	}

	//--------------------------------------------------------------------------

	public synchronized void setTitle(String s)
	{
		title = s;
		// A null title is shown as an empty string. view must already exist, which is why Form
		// creates its view before calling setTitle.
		view.setTitle(title == null? "" : title, 2);
	}

	//--------------------------------------------------------------------------

	static boolean hasPriorityOver(Command command1, Command command2)
	{
		// Commands of the same type compare by priority, where a lower number wins. Between
		// different types, OK and CANCEL always win, ITEM wins unless the other is OK, BACK wins
		// unless the other is CANCEL, and SCREEN, HELP, STOP and EXIT never win. For example, ITEM
		// against SCREEN gives true, while SCREEN against ITEM gives false.
		if(command1.commandType == command2.commandType)
		{
			if(command1.priority < command2.priority)
				return true;
			else return false;
		}
		else if(command1.commandType == Command.OK 
					|| command1.commandType == Command.CANCEL)
				return true;
		else if(command1.commandType == Command.HELP 
					|| command1.commandType == Command.STOP)
    		return false;
		else if(command1.commandType == Command.ITEM 
					&& command2.commandType != Command.OK)
			return true;
		else if(command1.commandType == Command.SCREEN 
					&& command2.commandType != Command.HELP)
			return false;
		else if(command1.commandType == Command.BACK 
					&& command2.commandType != Command.CANCEL)
			return true;
		else if(command1.commandType == Command.EXIT 
					&& command2.commandType != Command.STOP)
			return false;
		else 
			return false;
	}
	
	//--------------------------------------------------------------------------

	public void addCommand(Command cmd)
	{
		if(cmd == null) throw new NullPointerException();
		// Display.lock is taken before this object's monitor, the same order Display uses when it
		// calls hide and show while holding the lock.
		synchronized(Display.lock)
		{
		synchronized(this)
		{
			// Re-adding a command already present, on a softkey or in the menu, changes nothing.
			if(leftCommand==cmd || rightCommand==cmd) return;
			for(Enumeration e = menuCommands.elements(); e.hasMoreElements();)
				if(cmd==(Command)e.nextElement()) return;
			System.out.println("addCommand " + cmd);

			// OK, ITEM, SCREEN and HELP fill the right softkey first and then the left one; the
			// other types do the reverse.
			boolean isSoftkey = ((cmd.commandType == Command.OK)
									|| (cmd.commandType == Command.ITEM)
									|| (cmd.commandType == Command.SCREEN)
									|| (cmd.commandType == Command.HELP));

			if (isSoftkey)
			{
				if(rightCommand == null)
				{
					rightCommand = cmd;
					rightCommand.index = 101;
					view.setSoftkeyCommand(rightCommand.label, rightCommand.index, 1);
				}
				else if(leftCommand == null)
				{
					leftCommand = cmd;
					leftCommand.index = 100;
					view.setSoftkeyCommand(leftCommand.label, leftCommand.index, 0);
				}
				else if(hasPriorityOver(cmd, rightCommand))
				{
					// The displaced softkey moves to the menu, with the lowest free menu index.
					menuCommands.addElement(rightCommand);						
					// Menu indexes are not renumbered on removal; a new one takes the lowest
					// index not in use.
					rightCommand.index = freeMenuIndex();
					view.addMenuCommand(rightCommand.label, rightCommand.index, rightCommand.priority);
					rightCommand = cmd;
					rightCommand.index = 101; 
				  	view.setSoftkeyCommand(rightCommand.label, rightCommand.index, 1);			  
				}
				else
				{
					// A command that cannot displace the occupied softkey goes to the menu under
					// the lowest free index.
					menuCommands.addElement(cmd);
					cmd.index = freeMenuIndex();
					view.addMenuCommand(cmd.label, cmd.index, cmd.priority);
				}
			}
			else
			{	
				// Trace: adding EXIT and then BACK fills the left and then the right softkey.
				// Adding CANCEL next beats the left EXIT, so EXIT moves to the menu with index 1
				// and CANCEL takes the left softkey.
				if(leftCommand == null)
				{
					leftCommand = cmd;
					leftCommand.index = 100; 
					view.setSoftkeyCommand(leftCommand.label, leftCommand.index, 0);
				}
				else if(rightCommand == null)
				{
					rightCommand = cmd;
					rightCommand.index = 101;
					view.setSoftkeyCommand(rightCommand.label, rightCommand.index, 1);			  
				}
				else if(hasPriorityOver(cmd, leftCommand))
				{
					menuCommands.addElement(leftCommand);						
					leftCommand.index = freeMenuIndex();
					view.addMenuCommand(leftCommand.label, leftCommand.index, leftCommand.priority);
					leftCommand = cmd;
					leftCommand.index = 100; 
					view.setSoftkeyCommand(leftCommand.label, leftCommand.index, 0);			  
				}
				else
				{
					menuCommands.addElement(cmd);
					cmd.index = freeMenuIndex();
					view.addMenuCommand(cmd.label, cmd.index, cmd.priority);
				}
			}
		}
		}
	}

	//--------------------------------------------------------------------------

	public synchronized void removeCommand(Command cmd)
	{
		// A null or unknown command is ignored. An emptied softkey slot is not refilled from the
		// menu, and a removed menu index becomes free for freeMenuIndex to reuse.
		if(cmd == null) return;
		synchronized(Display.lock)
		{
			System.out.println("removeCommand " + cmd);
			if(cmd == leftCommand)
			{
				leftCommand = null;
				view.removeCommand(cmd.index);				
			}
			else if(cmd == rightCommand)
			{
				rightCommand = null;
				view.removeCommand(cmd.index);				
			}
			else if(menuCommands.removeElement(cmd))
				view.removeCommand(cmd.index);									
		}		
	}

	//--------------------------------------------------------------------------

	final synchronized int countCommands()
	{
		// Counts the occupied softkey slots plus every menu entry.
		int res = 0;
		if(leftCommand != null) res++;
		if(rightCommand != null) res++;
		return res + menuCommands.size();
	}

	//--------------------------------------------------------------------------

	private int freeMenuIndex()
	{
		// Scans upward from 1 for the first index no command holds. For example, with menu indexes
		// 1, 2 and 3 in use and 2 removed, it returns 2.
		int i = 1;
		while(findCommand(i) != null) i++;
		return i;
	}

	/**
	 * Checks the left softkey, then the right softkey, then the menu, and returns null when no
	 * command holds the index.
	 */
	final synchronized Command findCommand(int index)
	{
		if(leftCommand != null && leftCommand.index == index)
			return leftCommand;
		if(rightCommand != null && rightCommand.index == index)
			return rightCommand;
		for(Enumeration e = menuCommands.elements(); e.hasMoreElements();)
		{
			Command c = (Command)e.nextElement();
			if(c.index == index) return c;
		}
		return null;
	}

	//--------------------------------------------------------------------------
	public int getHeight()
	{
		// Reports the full platform display size; Form overrides both getters with its view's
		// content area.
		return PrimaryDisplay.getHeight();
		
	}

	public int getWidth()
	{
		return PrimaryDisplay.getWidth();
	}

	//--------------------------------------------------------------------------

	protected void sizeChanged(int width, int height)
	{
	}

	//--------------------------------------------------------------------------

	protected void hideNotify()
	{
	}

	//--------------------------------------------------------------------------

	protected void showNotify()
	{
	}

	//--------------------------------------------------------------------------

	public synchronized Ticker getTicker()
	{
		return ticker;
	}

	//--------------------------------------------------------------------------

	public synchronized void setTicker(Ticker ticker)
	{
		this.ticker = ticker;
	}

	//--------------------------------------------------------------------------

	public synchronized void setCommandListener(CommandListener commandListener)
	{
		this.commandListener = commandListener;
	}
}
