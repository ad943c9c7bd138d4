/*
 * Keeps one Display per MIDlet and tracks which Displayable is current, pushing and popping that
 * Displayable's platform view on the view stack. A static lock guards the registry and each
 * Display's state, and Displayable takes the same lock when it changes commands. pushDisplay and
 * popDisplay bracket a MIDlet's activity, with a shared splash view underneath its current screen.
 * setCurrent only touches the view stack while the MIDlet is running and CoreletState reports
 * State_Worked, but it always updates show and hide state. callSerially runs queued Runnables in
 * order on a worker thread that exists only while work is pending.
 */
package dorvitra.lcdui;

import DorlaTo.CoreletState;
import DorlaTo.DisplayListener;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.dialog.CharEditorDialog;

import java.util.Enumeration;
import java.util.Vector;

import dorvitra.midlet.MIDlet;

public class Display
{

	//--------------------------------------------------------------------------

	public static final int	LIST_ELEMENT			= 1;
	public static final int	CHOICE_GROUP_ELEMENT	= 2;
	public static final int	ALERT					= 3;

	public static final int	COLOR_BACKGROUND			= 0;
	public static final int	COLOR_FOREGROUND			= 1;
	public static final int	COLOR_HIGHLIGHTED_BACKGROUND		= 2;
	public static final int	COLOR_HIGHLIGHTED_FOREGROUND		= 3;
	public static final int	COLOR_BORDER						= 4;
	public static final int	COLOR_HIGHLIGHTED_BORDER			= 5;

	//--------------------------------------------------------------------------

	static Object lock = new Object();
	/**
	 * Last Display handed out by getDisplay, kept as a fast path; popDisplay clears it so the next
	 * lookup rescans displays.
	 */
	private static Display current = null;
	/**
	 * Holds every Display created, one per MIDlet, matched by reference; nothing in this class
	 * removes entries.
	 */
	private static Vector displays = new Vector();
	MIDlet midlet = null;
	private Displayable displayable = null;
	/**
	 * FIFO of pending Runnables, guarded by lock; index 0 runs next.
	 */
	private final Vector serialQueue = new Vector();
	/**
	 * Worker draining serialQueue; it is null while no worker is alive, and callSerially starts a
	 * new one then.
	 */
	private Thread serialThread = null;
	/**
	 * Shared by all Displays; while a MIDlet's display is pushed it sits directly beneath that
	 * MIDlet's current view.
	 */
	private static PrimaryView splashScreen = new WaitView();
	//--------------------------------------------------------------------------

	private Display(MIDlet midlet)
	{
		this.midlet = midlet;
		displayable = null;
	}
	
	//--------------------------------------------------------------------------

	public static Display getDisplay(MIDlet midlet)
	{
		// Every return path sets current, so a later call for the same MIDlet takes the first
		// check and skips the scan.
		synchronized(lock)
		{
			if(current != null && current.midlet == midlet) return current;
			Display display = null;
			for(Enumeration e = displays.elements(); e.hasMoreElements();)
			{
				display = (Display)e.nextElement();
				if(display.midlet == midlet)
				{
					System.out.println("getDisplay(): "+display);
					current = display;
					return display;
				}
			}
			display = new Display(midlet);
			displays.addElement(display);
			System.out.println("getDisplay(): new "+display);
			current = display;
			return display;
		}
	}

	//--------------------------------------------------------------------------

	public static void pushDisplay(MIDlet midlet)
	{
		synchronized(lock)
		{
			System.out.println("pushDisplay()");
			// The splash view is pushed and repainted first so something is on screen before the
			// MIDlet's own view is stacked on top; with no current displayable only the splash is
			// shown.
			Display display = getDisplay(midlet);
			DisplayListener.pushView(splashScreen);
			splashScreen.serviceRepaints();
			System.out.println("pushDisplay(): Splash-screen pushed");
			if(display.displayable != null)
				DisplayListener.pushView(display.displayable.view);
			System.out.println("pushDisplay(): Displayable pushed: "+display.displayable);
		}
	}

	//--------------------------------------------------------------------------

	public static void popDisplay(MIDlet midlet)
	{
		synchronized(lock)
		{
			System.out.println("popDisplay()");
			// Teardown runs in the reverse order of pushDisplay: the displayable's view comes off
			// before the splash beneath it.
			Display display = getDisplay(midlet);
			if(display.displayable != null)
				DisplayListener.popView(display.displayable.view);
			System.out.println("popDisplay(): Displayable popped: "+display.displayable);
			current = null;
			DisplayListener.popView(splashScreen);
			System.out.println("popDisplay(): Splash-screen popped");
		}
	}

	//--------------------------------------------------------------------------

	public Displayable getCurrent()
	{
		synchronized(lock)
		{
			return displayable;
		}
	}
	
	//--------------------------------------------------------------------------

	final void replaceView()
	{
		synchronized(lock)
		{
			// Does nothing once the MIDlet is stopped or when no displayable is current.
			if(midlet.getIsStopped() || displayable == null) return;
			DisplayListener.replaseView(displayable.view);
		}
	}
	
	//--------------------------------------------------------------------------

	final void showEditor(CharEditorDialog editor)
	{
		synchronized(lock)
		{
			if(!midlet.getIsStopped())
			{
				// The attention flag is raised before the editor view is pushed; clearAttention
				// resets it, and both are skipped once the MIDlet is stopped.
				CoreletState.setAttentionRedButton(true);
				DisplayListener.pushView(editor);
			}
		}
	}
	
	//--------------------------------------------------------------------------
	
	final void clearAttention()
	{
		synchronized(lock)
		{
			if(!midlet.getIsStopped())
				CoreletState.setAttentionRedButton(false);
		}
	}
	
	//--------------------------------------------------------------------------
	
	public void setCurrent(Displayable next)
	{
		// An Alert is routed to the two-argument form with the currently shown displayable as
		// next, so dismissing the alert returns to the screen that was visible before it.
		if(next!=null && next instanceof Alert)
			setCurrent((Alert)next, displayable);
		else
		{
			synchronized(lock)
			{
				System.out.println("setCurrent(" + next + ")");
				// The old view is popped and the new one pushed only while the MIDlet runs and the
				// state is State_Worked. hide and show still run, so isShown and
				// Displayable.display stay correct even when no view is pushed.
				if(!midlet.getIsStopped() &&
						CoreletState.getCoreletState()==CoreletState.State_Worked && displayable!=null)
					DisplayListener.popView(displayable.view);
				// Hiding before reassigning makes the old displayable drop its Display reference
				// and get hideNotify before the new one is shown.
				if(displayable != null) displayable.hide();
				displayable = next;
				if(!midlet.getIsStopped() &&
						CoreletState.getCoreletState()==CoreletState.State_Worked && displayable!=null)
					DisplayListener.pushView(displayable.view);
				if(displayable != null) displayable.show(this);
			}
		}
	}

	//--------------------------------------------------------------------------

	public void setCurrent(final Alert alert, final Displayable next)
	{
		// A null alert is rejected, and so is an Alert as next, since that would chain one alert
		// straight into another.
		if(alert == null)
			throw new NullPointerException("Given Alert is null");
		if(next!=null && next instanceof Alert)
			throw new IllegalArgumentException("Given next Displayable is Alert");
		synchronized(lock)
		{
			System.out.println("setCurrent(" + alert + "," + next + ")");
			// Listener that switches to the next displayable when the alert is dismissed
			new CommandListener() {
					private Displayable nextDisplayable;
					private final Display display = Display.this;
					{
						nextDisplayable = next;
						alert.defaultListener = this;
						if(alert.commandListener == null) alert.commandListener = this;
					}
					public final void commandAction(Command command, Displayable displayable) {
						// When next was null this calls setCurrent(null), which hides the alert
						// and leaves no current displayable.
						display.setCurrent(nextDisplayable);
					}
				};
			if(!midlet.getIsStopped() &&
					CoreletState.getCoreletState()==CoreletState.State_Worked && displayable!=null)
					DisplayListener.popView(displayable.view);
			if(displayable != null) displayable.hide();
			displayable = alert;
			if(!midlet.getIsStopped() &&
					CoreletState.getCoreletState()==CoreletState.State_Worked && displayable!=null)
					DisplayListener.pushView(displayable.view);
			// show is called without a null check because displayable was just set to the non-null
			// alert.
			displayable.show(this);
		}
	}

	//--------------------------------------------------------------------------

	public void setCurrentItem(Item item)
	{
		System.out.println("Displayable.setCurrentItem(" + item + ")");
		if(item == null) throw new NullPointerException();
		// An item that is not owned by a container cannot be made current.
		if(item.owner == null) throw new IllegalStateException();
		// Only switches to the Form that owns the item; nothing here moves focus to the item
		// itself.
		setCurrent(item.owner);
	}

	//--------------------------------------------------------------------------

	public void callSerially(Runnable runnable)
	{
		System.out.println("Display.callSerially(" + runnable + ")");
		if(runnable == null) throw new IllegalArgumentException();
		synchronized(lock)
		{
			// Runnables are queued and run one at a time, in call order, on a single worker thread.
			serialQueue.addElement(runnable);
			// The worker is started lazily, and at most one exists at a time because this check
			// and runSerially's exit both happen under lock.
			if(serialThread == null)
			{
				serialThread = new Thread() {
					public void run() { runSerially(); }
				};
				serialThread.start();
			}
		}
	}

	/**
	 * Loop of the worker thread, taking one Runnable at a time from the head of serialQueue.
	 */
	private void runSerially()
	{
		while(true)
		{
			Runnable next;
			synchronized(lock)
			{
				// The emptiness check and the clearing of serialThread share one lock block with
				// callSerially's check, so a Runnable queued concurrently is either picked up here
				// or causes a new worker to be started.
				if(serialQueue.isEmpty()) { serialThread = null; return; }
				next = (Runnable)serialQueue.elementAt(0);
				serialQueue.removeElementAt(0);
			}
			// The Runnable runs outside the lock so that long work does not block callers that
			// need the lock. Any Throwable is printed and swallowed so one failure does not stop
			// the loop or leave serialThread set with no thread running.
			try { next.run(); }
			catch(Throwable t) { t.printStackTrace(); }
		}
	}

	//--------------------------------------------------------------------------

	public boolean flashBacklight(int duration)
	{
		return false;
	}

	//--------------------------------------------------------------------------

	public boolean vibrate(int duration)
	{
		return false;
	}

	//--------------------------------------------------------------------------

	public int getBestImageWidth(int imageType)
	{
		// Sizes are fixed: 15 for list and choice-group elements, 80 for alerts. Any other type
		// throws IllegalArgumentException, matching getBestImageHeight.
		switch(imageType)
		{
		case LIST_ELEMENT:
			return 15;
		case CHOICE_GROUP_ELEMENT:
			return 15;
		case ALERT:
			return 80;
		default:
			throw new IllegalArgumentException();
		}
	}

	//--------------------------------------------------------------------------

	public int getBestImageHeight(int imageType)
	{
		switch(imageType)
		{
		case LIST_ELEMENT:
			return 15;
		case CHOICE_GROUP_ELEMENT:
			return 15;
		case ALERT:
			return 80;
		default:
			throw new IllegalArgumentException();
		}
	}

	//--------------------------------------------------------------------------

	public int getBorderStyle(boolean highlighted)
	{
		return 0;
	}

	//--------------------------------------------------------------------------

	public int getColor(int colorSpecifier)
	{
		// Each specifier maps to a fixed entry of the platform Colors table; an unknown specifier
		// throws IllegalArgumentException.
		switch(colorSpecifier)
		{
		case COLOR_BACKGROUND:
			return Colors.get(0);
		case COLOR_FOREGROUND:
			return Colors.get(2);
		case COLOR_HIGHLIGHTED_BACKGROUND:
			return Colors.get(0);
		case COLOR_HIGHLIGHTED_FOREGROUND:
			return Colors.get(3);
		case COLOR_BORDER:
			return Colors.get(30);
		case COLOR_HIGHLIGHTED_BORDER:
			return Colors.get(31);
		default:
			throw new IllegalArgumentException();
		}
	}

	//--------------------------------------------------------------------------

	public boolean isColor()
	{
		return true;
	}

	//--------------------------------------------------------------------------

	public int numAlphaLevels()
	{
		return 16;
	}

	//--------------------------------------------------------------------------

	public int numColors()
	{
		return 65535;
	}
}
