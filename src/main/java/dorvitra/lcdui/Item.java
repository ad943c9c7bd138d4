/*
 * Base for the form items. It holds the label, layout bits, preferred height and a command list
 * kept in priority order, and it records the owning Form. Changes that affect appearance call
 * repaint, which re-lays out the owning Form's view. Subclasses provide drawing through paint2 and
 * key handling through handleKey, which here draw nothing and report no key as handled.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.UIGraphics;

import java.util.Vector;

public abstract class Item
{

	//--------------------------------------------------------------------------
	
	static int displayWidth = PrimaryDisplay.getWidth();
	/**
	 * Set by Form when the item is added and cleared when it is removed; null means the item is
	 * not on any form.
	 */
	Form			owner;
	String			label;
	/**
	 * Cached truncated label; setLabel resets it to null so wrappedLabel recomputes it.
	 */
	String			wrappedLabel;
	/**
	 * The low two bits give the horizontal alignment, with LEFT 1, RIGHT 2 and CENTER 3; the other
	 * LAYOUT values are separate bits.
	 */
	public final static int	PLAIN = 0, HYPERLINK = 1, BUTTON = 2,
							LAYOUT_DEFAULT = 0, LAYOUT_LEFT = 1,
							LAYOUT_RIGHT = 2, LAYOUT_CENTER = 3, LAYOUT_TOP = 16,
							LAYOUT_BOTTOM = 32, LAYOUT_VCENTER = 48,
							LAYOUT_NEWLINE_BEFORE = 256,
							LAYOUT_NEWLINE_AFTER = 512, LAYOUT_SHRINK = 1024,
							LAYOUT_EXPAND = 2048, LAYOUT_VSHRINK = 4096,
							LAYOUT_VEXPAND = 8192, LAYOUT_2 = 16384;
	int				layout;
	/**
	 * Stays -1 until a subclass such as ImageItem sets it.
	 */
	int				preferredHeight = -1;
	Vector			commands;
	Command			defaultCommand;

	//--------------------------------------------------------------------------

	protected Item()
	{
		layout = LAYOUT_DEFAULT;
	}

	//--------------------------------------------------------------------------

	void repaint()
	{
		// An item on no form has nothing to lay out, so repaint then does nothing.
		if(owner != null)
			owner.formView.layoutItems();
	}

	//--------------------------------------------------------------------------

	void paint2(UIGraphics g, boolean iHasFocus)
	{
	}

	//--------------------------------------------------------------------------

	boolean handleKey(int keyCode)
	{
		return false;
	}

	//--------------------------------------------------------------------------

	final String wrappedLabel()
	{
		// Truncates the label to the display width less 3 pixels on each side, for example 170 for
		// a 176-wide screen. A null label yields null and is not cached.
		if(wrappedLabel == null)
		{
			if(label != null)
				wrappedLabel = TextUtils.truncate(label, displayWidth - 3 - 3);
		}
		return wrappedLabel;
	}

	//--------------------------------------------------------------------------

	public synchronized void setLabel(String label)
	{
		this.label = label;
		wrappedLabel = null;
		repaint();
	}

	//--------------------------------------------------------------------------

	public synchronized String getLabel()
	{
		return label;
	}

	//--------------------------------------------------------------------------

	public synchronized void setLayout(int layout)
	{
		this.layout = layout;
		repaint();
	}

	//--------------------------------------------------------------------------

	public synchronized int getLayout()
	{
		return layout;
	}

	//--------------------------------------------------------------------------

	public synchronized void addCommand(Command cmd)
	{
		if(commands == null)
			commands = new Vector();
		// Inserts the new command before the first existing command it beats under
		// hasPriorityOver, so earlier elements rank higher; a command that beats none is appended
		// at the end.
		for(int i = 0; i < commands.size(); i++)
		{
			Command cmd2 = (Command)commands.elementAt(i);
			if(Displayable.hasPriorityOver(cmd, cmd2))
			{
				commands.insertElementAt(cmd, i);
				return;
			}
		}

		commands.addElement(cmd);
	}

	//--------------------------------------------------------------------------

	public synchronized void removeCommand(Command cmd)
	{
		// Clears only the default command when it matches; otherwise the command is removed from
		// the list.
		if(cmd == defaultCommand)
			defaultCommand = null;
		else
			commands.removeElement(cmd);
	}

	//--------------------------------------------------------------------------

	public synchronized void setItemCommandListener(ItemCommandListener iListener)
	{
	}

	//--------------------------------------------------------------------------

	public synchronized void setDefaultCommand(Command cmd)
	{
		this.defaultCommand = cmd;
	}

	//--------------------------------------------------------------------------

	public int getPreferredWidth()
	{
		// Every item asks for the full display width.
		return displayWidth;
	}

	//--------------------------------------------------------------------------

	public int getPreferredHeight()
	{
		return preferredHeight;
	}

	//--------------------------------------------------------------------------

	public void setPreferredSize(int width, int height)
	{
	}

	//--------------------------------------------------------------------------

	public int getMinimumWidth()
	{
		return 0;
	}

	//--------------------------------------------------------------------------

	public int getMinimumHeight()
	{
		return 0;
	}

	//--------------------------------------------------------------------------

	public void notifyStateChanged()
	{
	}
}
