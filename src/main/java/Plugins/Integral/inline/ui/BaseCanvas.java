package Plugins.Integral.inline.ui;

import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import dorvitra.lcdui.Canvas;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.system.DebugLog;
import Plugins.Integral.inline.ui.widgets.ListWidget;
import Plugins.Integral.inline.ui.widgets.Widget;
import Plugins.Integral.inline.ui.layout.LayoutContainer;
import Plugins.Integral.inline.ui.layout.LayoutGroup;

/**
 * Base canvas that holds widgets arranged in layout groups.
 * One widget is highlighted at a time and receives the key
 * presses; widgets with a priority are also triggered by
 * that key code. A pop-up menu list may be shown over the
 * canvas. Timers can be scheduled to send ticks to widgets.
 */
public class BaseCanvas extends Canvas
{

	/** The background paint color */
	private int backColor;
	/** The soft key color */
	private int softKeyColor;
	/** The forground paint color */
	private int foreColor;
	/** The screen elements */
	private Vector items = new Vector();
	/** The keyed elements */
	private Hashtable keyActions = new Hashtable();
	/** The currently selected item */
	private int selected = 0;
	/** The pop menu item list */
	protected ListWidget menu;
	/** Widget made visible once a menu is set */
	protected Widget scrollBar;
	/** The layouts */
	private LayoutContainer layouts = new LayoutContainer();
	/** Whether the menu is being shown */
	private boolean menuOpen;
	/** The menu key */
	private int menuKey;
	/** The timeout for this page */
	private int timeout;
	/** Flash disabled */
	private boolean flashDisabled;
	/** The canvas shown last */
	protected static Canvas current;
	/** Once we have set up the form for the first time */
	private boolean initialised;
	/** The previous canvas */
	private BaseCanvas previous;

	/**
	 * Constructor
	 */
	public BaseCanvas()
	{
		initialised = false;
		menu = null;
		menuOpen = false;
		timeout = 0;
	}
	
	/**
	 * Set the items that are shown in the menu list, with
	 * menu key code -23.
	 * @param items The vector of items to set.
	 */
	protected final void setItems(Vector items)
	{
		// -23 is the menu key and 33 the alignment passed to the menu.
		setItemsWithMenu(items, -23, 33);
	}
	
	/**
	 * Set the items that are shown in the menu list.
	 * @param items The vector of items to set.
	 * @param key The menu key for this overlay. If -23 is set,
	 * the '3' key also toggles the menu.
	 * @param align The alignment.
	 */
	protected final void setItemsWithMenu(Vector items, int key, int align)
	{
		// Each call replaces the menu with a new list; the open state is kept.
		menu = new ListWidget(this,0,0,0,0);
		menu.setItems(items);
		menu.setBordered(true);
		menu.align(align);
		menuKey = key;
		if (scrollBar != null) scrollBar.setVisible(true);
	}


	/**
	 * Load the settings from app context.
	 */
	protected final void loadSettings()
	{
		// With no CanvasBack setting the background is black.
		if (AppContext.getSetting("CanvasBack") != null)
		{
			backColor = AppContext.getInt("CanvasBack",0);
		}
		else
		{
			backColor = 0x000000;
			foreColor = backColor^0xFFFFFF;
			softKeyColor = -3;
		}
		// With no CanvasFore the foreground is the inverse of the background. For example, back
		// 0x102030 gives fore 0xEFDFCF.
		foreColor = AppContext.getInt("CanvasFore",-2);
		// -2 means no foreground set; use the inverse of the background
		if (foreColor == -2) foreColor = backColor^0xFFFFFF;
		// -3 is the soft key value when no setting exists.
		softKeyColor = AppContext.getInt("CanvasMRmp",-3);
	}

	/**
	 * The function that handles the click. This is called BEFORE
	 * the menu auto-functionality runs.
	 * @return Whether the key was handled.
	 */
	protected boolean handleKey(int keyCode)
	{
		boolean handledKey = false;
		// Subclasses return true to stop keyPressed doing menu, highlight and key label handling.
		return handledKey;
	}

	/**
	 * Add a screen item to the canvas. Items with a priority
	 * are also registered under that key code.
	 * @param item The item to add.
	 */
	protected final void addItem(Widget item)
	{
		items.addElement(item);
		// Add keyed items for faster access
		int priority = item.getPriority();
		// Priority 0 means no key. A later item with the same priority replaces the earlier one in
		// keyActions.
		if (priority != 0) keyActions.put(new Integer(priority), item);
	}
	
	/**
	 * Add an item as before but also add it to a layout.
	 * @param item The item to add.
	 * @param layout The layout group to add to.
	 */
	protected final void addItemTo(Widget item, LayoutGroup layout)
	{
		addItem(item);
		layout.addItem(item);
	}
	
	/**
	 * Add an item as above but at a fixed position.
	 * @param item The item to add.
	 * @param layout The layout group to add to.
	 * @param x The x co-ordinate.
	 * @param y The y co-ordinate.
	 */
	protected final void addItemAt(Widget item, LayoutGroup layout, int x, int y)
	{
		addItem(item);
		layout.addPlaced(item,x,y);
	}


	/** Set a particular item to be selected. */
	public final void setCurrentItem(Widget item)
	{
		// The item must already be added; indexOf gives -1 otherwise.
		selected = items.indexOf(item);
	}
	
	/**
	 * Set the next selectable item in the screen items
	 * as highlighted. Iterates for a safe maximum of items.
	 */
	public final void nextItem()
	{
		boolean searching = true;
		// Bounds the search to one pass, so a canvas with no selectable item does not loop
		// forever; repaint happens only when one is found.
		int safety = items.size();
		while (searching && safety > 0)
		{
			Widget item = null;
			selected++;
			if (selected>=items.size()) selected = 0;
			item = (Widget)items.elementAt(selected);
			searching = !(item.isSelectable());
			safety--;
		}
		if (!searching) repaint();
	}

	/**
	 * Set the previous selectable item in the screen items
	 * as highlighted. Iterates for a safe maximum of items.
	 */
	public final void previousItem()
	{
		boolean searching = true;
		int safety = items.size();
		while (searching && safety > 0)
		{
			Widget item = null;
			selected--;
			if (selected<0) selected = items.size()-1;
			item = (Widget)items.elementAt(selected);
			searching = !(item.isSelectable());
			safety--;
		}
		if (!searching) repaint();
	}


	/** Whether the specified item is hightlighted. */
	public final boolean isCurrent(Widget item)
	{
		if (selected == items.indexOf(item))
		{
			return true;
		}
		return false;
	}

	/**
	 * Load from the settings manager if required.
	 */
	protected final void ensureSettings()
	{
		// Loads only once; reloadSettings calls loadSettings directly to pick up changes.
		if (!initialised) loadSettings();
		initialised = true;
	}

	/**
	 * Paint the canvas. When only part of the canvas is clipped,
	 * only the items fully inside the clip are painted.
	 * @param g Graphics item to draw to.
	 */
	public final void paint(Graphics g)
	{
		ensureSettings();

		synchronized(g)
		{
			// Paint the background first
			boolean fullPaint = true;
			// A full paint needs a clip covering the whole canvas from the origin.
			if (g.getClipWidth() != getWidth() || g.getClipHeight() != getHeight() || g.getClipX()!=0 || g.getClipY()!=0) fullPaint = false;
			g.setColor(backColor);
			g.fillRect(g.getClipX(),g.getClipY(),g.getClipWidth(),g.getClipHeight());
			// On a partial paint, items only partly inside the clip are not painted.
			Vector visibleItems = (fullPaint) ? items : visibleItems(g);
			for (int i = 0; i<visibleItems.size(); i++)
			{
				Widget item = (Widget)visibleItems.elementAt(i);
				if (item != null && item.isVisible()) item.paint(g);
			}
			// The menu is painted last so it lies over the items.
			if(menu !=null && menuOpen) menu.paint(g);
		}
	}
	
	/**
	 * Returns a list of the items that lie fully within the
	 * clip area. Used for partial paint rendering.
	 * @param g The graphics item to calculate the viewable portion from.
	 * @return The collection of items.
	 */
	private Vector visibleItems(Graphics g)
	{
		Vector viewItems = new Vector();
		for (int i = 0; i<items.size(); i++)
		{
			Widget item = (Widget)items.elementAt(i);
			if (item != null)
			{
				if (	g.getClipX() <= item.getPosX() &&	g.getClipY() <= item.getPosY() &&
						g.getClipX() + g.getClipWidth() >= item.getPosX() + item.getWidth() &&
						g.getClipY() + g.getClipHeight() >= item.getPosY() + item.getHeight()) viewItems.addElement(item);
			}
		}
		return viewItems;
	}
	 
	/**
	 * Listen for key presses. These may be affected
	 * by the menu being open/closed.
	 * @param keyCode The key pressed.
	 */
	public void keyPressed(int keyCode)
	{
		// Reset backlight on keypress
		restartFlash();
		// Subclasses see every key first and can consume it.
		if (handleKey(keyCode)) return;
		
		// Toggle the menu
		if (menu !=null && (keyCode == menuKey || (menuKey == -23 && keyCode == KEY_NUM3)))
		{
			menuOpen = !menuOpen;
			if (menuOpen)
			{
				// Each opening starts the menu at its first entry.
				menu.roundToPercent(0);
				menu.restartScrollTimer();
			}
			repaint();
			return;
		}

		if (menuOpen)
		{
			// Animate or dismiss
			if ((keyCode != -21) && (keyCode != -22)) menu.startAnimation(keyCode);
			else closeMenu();
			return;
		}
		
		// Key code -21 selects the previous item, -22 the next
		if (keyCode == -21) previousItem();
		else if (keyCode == -22) nextItem();
		// Animate the selected symbol
		if (items.size() > 0)
		{
			Widget item = (Widget)items.elementAt(selected);
			if (item != null) item.startAnimation(keyCode);
			// Find out whether any of our items have the keyCode
			// on their priority, in which case send their value
			Object nextItem = keyActions.get(new Integer(keyCode));
			if (nextItem != null)
			{
				// Exceptions from onResult are logged so a key press never fails.
				try{onResult(nextItem);}catch(Exception ex){DebugLog.log(ex.toString());}
			}
		}
	}
	
	/**
	 * Listen for actions that should stop animation
	 * @param keyCode The key released.
	 */
	public final void keyReleased(int keyCode)
	{
		if (menuOpen) menu.stopAnimation();
		else
		{
			// Stop animation on the selected symbol
			if (items.size() > 0)
			{
				Widget item = (Widget)items.elementAt(selected);
				if (item != null) item.stopAnimation();
			}
		}
	}

	/**
	 * Timer tick handler. Passes the tick on to the item
	 * if it is a widget.
	 * @param id An integer to indicate the event.
	 * @param time The timer tick for this event.
	 * @param item The item for which the timer fired.
	 */
	protected void timerTick(int id, long time, Object item)
	{
		if (item!=null && item instanceof Widget)
		{
			Widget genericItem = (Widget)item;
			genericItem.onTimer(id,time);
		}
	}
	
	/**
	 * Set up an event to fire repeatedly for the given item.
	 * This cancels the given timer first.
	 * @param timer The timer to replace.
	 * @param id The event code.
	 * @param delay The delay before the first occurrence.
	 * @param period The repeat period.
	 * @param item The item to identify the timer against.
	 * @return The timer for caching.
	 */
	public final Timer scheduleRepeating(Timer timer, final int id, long delay, long period, final Object item)
	{
		// Initialise timer(s)
		timer = cancelTimer(timer);
		try
		{
			timer = new Timer();
			// Delay and period are in milliseconds.
			timer.scheduleAtFixedRate(new EventTask(this,id,item),delay,period);
		}
		catch(Exception e){DebugLog.log(e.toString());}
		return timer;
	}
	
	/**
	 * Set up a one-off event for the given item.
	 * This cancels the given timer first.
	 * @param timer The timer to replace.
	 * @param id The event code.
	 * @param delay The delay before firing the event.
	 * @param item The item to identify the timer against.
	 * @return The timer for caching.
	 */
	public final Timer scheduleOnce(Timer timer, final int id, long delay, final Object item)
	{
		// Initialise timer
		timer = cancelTimer(timer);
		try
		{
			timer = new Timer();
			timer.schedule(new EventTask(this,id,item),delay);
		}
		catch(Exception e){DebugLog.log(e.toString());}
		return timer;
	}
	
	/**
	 * Safe timer cancellation.
	 * @param timer The timer to cancel.
	 * @return null, or the timer if cancelling failed.
	 */
	public static Timer cancelTimer(Timer timer)
	{
		try
		{
			if (timer != null)
			{
				timer.cancel();
				// Returns null once cancelled, and the same timer if cancel threw.
				timer = null;
			}
		}
		catch(Exception e){DebugLog.log(e.toString());}
		return timer;
	}

	/**
	 * Respond to a selection with an action. The item
	 * encodes the command and therefore must be queried
	 * to be identified.
	 * @param item The item that was pressed.
	 */
	public void onResult(Object item)
	{
		// A result from the menu closes it
		if (item == menu) closeMenu();
	}
	
	/** Close the menu. */
	protected final void closeMenu()
	{
		menuOpen = false;
		repaint();
	}
	
	/**
	 * Restart the backlight timer and switch on the lamp.
	 */
	public void restartFlash()
	{
		flash(0);
	}

	/**
	 * Set the backlight timer to illuminate the backlight for
	 * the number of seconds delay or the default timer.
	 * @param delay The delay in seconds, or 0 for the setting.
	 */
	public final void flash(int delay)
	{
		if (!flashDisabled)
		{
			int flashOffSec = 0;
			// A positive delay wins; otherwise FlashOff applies, default 30 seconds, and 0 or less
			// leaves the backlight alone. For example, 30 gives 30000 ms.
			if (delay > 0) flashOffSec = delay;
			else flashOffSec = AppContext.getInt("FlashOff",30);
			if (flashOffSec > 0) AppContext.setBacklight(flashOffSec*1000);
		}
	}
	
	/**
	 * Set the backlight with a value of 1 when the flash
	 * timeout setting is enabled.
	 */
	public final void flashBriefly()
	{
		if (!flashDisabled)
		{
			int flashOffSec = AppContext.getInt("FlashOff",30);
			// FlashOff serves only as an on switch here; the value sent is always 1.
			if (flashOffSec > 0) AppContext.setBacklight(1);
		}
	}

	/**
	 * Disables the backlight flashing.
	 * @param state Whether to disable.
	 */
	public final void setFlashDisabled(boolean state)
	{
		flashDisabled = state;
	}

	// Getters come first.
	
	/** Return the background color. */
	public final int getBackColor()
	{
		return backColor;
	}
	
	/** Return the foreground color. */
	public final int getForeColor()
	{
		return foreColor;
	}
	
	/** Return the soft key color. */
	public final int getSoftKeyColor()
	{
		return softKeyColor;
	}

	// Setters called after getting settings from the DB.

	/**
	 * Sets the background color.
	 * @param color The paint color.
	 */
	public final void setBackColor(int color)
	{
		backColor = color;
	}

	/**
	 * Sets the foreground color.
	 * @param color The paint color.
	 */
	public final void setForeColor(int color)
	{
		foreColor = color;
	}

	/**
	 * Set the soft key color.
	 * @param color The new color.
	 */
	public final void setSoftKeyColor(int color)
	{
		softKeyColor = color;
	}


	/**
	 * Call this when the settings have changed.
	 * Iterates the elements telling them to
	 * reload their colors.
	 */
	public final void reloadSettings()
	{
		loadSettings();
		for (int i = 0; i<items.size(); i++)
		{
			Widget nextItem = (Widget)items.elementAt(i);
			if (nextItem != null)
			{
				nextItem.loadColors();
			}
		}
	}

	/**
	 * Show this canvas.
	 */
	public final void show()
	{
		showCanvas(this);
	}
	
	/**
	 * Tell the app to display the canvas.
	 * @param item The item to show.
	 */
	public static void showCanvas(BaseCanvas item)
	{
		AppContext.show(item);
	}

	/** Set the current timeout. */
	public final void setTimeout(int value)
	{
		timeout = value;
	}
	
	/** Return the current timeout. */
	public final int getTimeout()
	{
		return timeout;
	}

	/** Return the layouts so others can amend them. */
	public final LayoutContainer getLayouts()
	{
		return layouts;
	}

	/**
	 * Lay out the groups again for the new size and
	 * realign the menu.
	 * @param width The width allowed.
	 * @param height The height allowed.
	 */
	protected void sizeChanged(int width, int height)
	{
		// Layout runs only when groups exist.
		if (layouts.size() > 0) layouts.layout(width, height);
		if (menu != null) menu.realign();
	}

	/**
	 * Called by the screen when the canvas is set.
	 * Tells the elements that the canvas is active,
	 * in case they want to set timers.
	 */
	protected void showNotify()
	{
		// Firstly, layout the item widgets, every time: the size change that setFullScreenMode
		// sends may have come while the constructor was still adding them
		sizeChanged(getWidth(), getHeight());
		// Widgets are told after layout, so positions are set when they start timers.
		for (int i = 0; i<items.size(); i++)
		{
			Widget nextItem = (Widget)items.elementAt(i);
			if (nextItem != null)
			{
				nextItem.onShow();
			}
		}
		restartFlash();
		// Recorded last, after the widgets were notified.
		current = this;
	}

	/**
	 * Called by the screen when the canvas is removed.
	 * Tells the elements that the canvas is no
	 * longer active, in case they want to cancel timers.
	 */
	protected final void hideNotify()
	{
		for (int i = 0; i<items.size(); i++)
		{
			Widget nextItem = (Widget)items.elementAt(i);
			if (nextItem != null)
			{
				nextItem.onHide();
			}
		}
	}
	
	/**
	 * Return the canvas that was shown last.
	 * @return The canvas item.
	 */
	protected static Canvas getCurrent()
	{
		return current;
	}
	
	/** Set the previous canvas */
	protected final void setPrevious(BaseCanvas previous)
	{
		this.previous = previous;
	}
	
	/** Return the previous canvas */
	protected final BaseCanvas getPrevious()
	{
		// Logs but still returns null.
		if (previous == null) DebugLog.log("Prev is not defined");
		return previous;
	}
	
	/** Show the previous canvas, passing this one to it as a result if submitted */
	protected final void returnToPrevious(boolean submit)
	{
		if (previous != null)
		{
			// The result is delivered before the previous canvas is shown, so it can update first.
			if (submit) previous.onResult(this);
			previous.show();
		}
		else DebugLog.log("Prev is not defined");
	}
	
	/** Return a reference to the list of items */
	protected final Vector getItems()
	{
		// The same Vector is returned, so changes to it change the canvas items.
		return items;
	}
}
