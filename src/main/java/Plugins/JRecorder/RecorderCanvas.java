/*
 * Full-screen audio recorder and player driven by keys: LEFT and RIGHT cycle a selection over six
 * buttons in a control strip, FIRE acts on the selected one, and the 0 key stops everything and
 * exits. Recording asks for a file name through InputForm, which calls back onDialogResult to open
 * the file stream and a capture player; playback opens the last file name with a file player. Both
 * paths share player, state and fileName, and stopAll tears them down, so every new action calls
 * it first. A one-second backlight task calls checkBacklight, and a half-second timer repaints the
 * elapsed time while recording.
 */
package Plugins.JRecorder;

import Plugins.JRecorder.com.telecom.InputForm;

import Modules.CoreletFileSystem;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

import dorvitra.lcdui.Canvas;

public final class RecorderCanvas extends Canvas implements PlayerListener {
	private static final String buttonLabels[] = {"Back", "Record", "Pause", "Stop", "Play", "Forward"};
	private JRecorder midlet;
	private Image controlImage, splashImage;
	/**
	 * Index into buttonLabels and into the 16-pixel slots of the control image; it starts on
	 * Record.
	 */
	private int selectedButton = 1;
	/**
	 * 0 idle, 1 recording, 2 playing; paint picks its status text from this.
	 */
	private int state = 0;
	private Player player;
	private RecordControl recordControl;
	/**
	 * Full path of the last recording; while it is empty, play does nothing.
	 */
	private String fileName = "";
	private CoreletFileSystem recordFile;
	private OutputStream outputStream;
	private long startTime = System.currentTimeMillis();
	private Timer repaintTimer;

	/**
	 * Directory prefix for proposed file names, shared with JRecorder, which loads and saves it;
	 * an entered name containing a slash replaces it.
	 */
	public static String saveDir = "/b/mobile/audio/";
	/**
	 * Time of the last key press or dimming; checkBacklight compares it against a 2000 ms idle
	 * limit.
	 */
	private long lastKeyTime = System.currentTimeMillis();
	/**
	 * False once holdBacklight has dimmed, so the next key press restores the long flash.
	 */
	private boolean backlightOn = true;
 
	public RecorderCanvas(JRecorder m) {
		midlet = m;
		setFullScreenMode(true);
		try {
			controlImage = Image.createImage("/Plugins/JRecorder/control.png");
			splashImage = Image.createImage("/Plugins/JRecorder/splash.png");
		} catch (IOException ex) {}
		Timer tmr = new Timer();

		// The timer reference is not stored; it calls checkBacklight every 1000 ms from the first
		// second on.
		tmr.scheduleAtFixedRate(new BacklightTimerTask(this), 1000L, 1000L);
	}
 
	public final void paint(Graphics g) {
		g.setColor(0, 0, 64);
		g.fillRect(0, 0, getWidth(), getHeight());
		int x, y = 0;
		// Centres the control strip horizontally and places it one text line above the bottom,
		// leaving that line for the button label.
		x = (getWidth() - controlImage.getWidth()) / 2;
		g.drawImage(controlImage, x, getHeight() - controlImage.getHeight() - g.getFont().getHeight(), 0);
		g.setColor(0);
		g.setStrokeStyle(Graphics.DOTTED);
		// Each button takes 16 pixels of the strip, and the 12x12 dotted box frames slot
		// selectedButton; slot 3, for example, starts at x + 49.
		g.drawRect(x + selectedButton * 16 + 1, getHeight() - g.getFont().getHeight() - controlImage.getHeight() + 1, 12, 12);
		g.setColor(255, 255, 0);
		String s = buttonLabels[selectedButton];
		g.drawString(s, (getWidth() - g.getFont().stringWidth(s)) / 2, getHeight() - g.getFont().getHeight(), 0);
		g.drawImage(splashImage, (getWidth() - splashImage.getWidth()) / 2, 0, 0);
		switch (state) {
		 case 0: s = ""; break;
		 case 1: s = "Recording...";
		  long curTime = System.currentTimeMillis();
		  // Elapsed time is split into minutes and seconds, each zero-padded to two digits: 125000
		  // ms gives 2 and 5, drawn as 02:05.
		  String minutes = "" + (curTime - startTime) / 1000 / 60;
		  String seconds = "" + (curTime - startTime) / 1000 % 60;
		  if ((curTime - startTime) / 1000 / 60 < 10) minutes = "0" + minutes;
		  if ((curTime - startTime) / 1000 % 60 < 10) seconds = "0" + seconds;
		  String timeStr = "" + minutes + ":" + seconds;
		  g.drawString(timeStr, (getWidth() - g.getFont().stringWidth(timeStr)) / 2, splashImage.getHeight() + g.getFont().getHeight(), 0); 
			break;
		  case 2: s = "Playing..."; break;
		}
		// Status text sits directly under the splash image, with the recording timer one font
		// height lower.
		g.drawString(s, (getWidth() - g.getFont().stringWidth(s)) / 2, splashImage.getHeight(), 0);
	}

	public final void keyPressed(int keycode) {
	    enableBacklightTimeout();
	    // Keys with no game-action mapping make getGameAction throw; they are ignored, but only
	    // after the backlight has been restored.
	    try { getGameAction(keycode); } catch (Exception ie) { return; }
	    if (keycode == KEY_NUM0)
	    {
	        stopAll();
		midlet.exitApp();
		return;
	    }
	    switch (getGameAction(keycode))
	    {
	        case RIGHT:
	         selectedButton++;
		 // Selection wraps, so 5 goes to 0 and 0 goes to 5.
		 if (selectedButton > 5) selectedButton = 0;
		 break;
		case LEFT:
		 selectedButton--;
		 if (selectedButton < 0) selectedButton = 5;
		 break;
		case FIRE:
		 switch (selectedButton)
		 {
		  case 0: //rewind
		   // Jumps back by a tenth of the total duration.
		   if (player != null)
			   try { player.setMediaTime(player.getMediaTime() - player.getDuration()/10); } catch (MediaException ex) {}
		   break;
		  case 1: //record
		   // Selection moves to Stop so that the next FIRE ends the recording.
		   selectedButton = 3;
		   promptFileName();
		   break;
		  case 2: //pause
		   // stop leaves the player PREFETCHED, so the same button resumes playback.
		   if (player != null)
		         if (player.getState() == Player.PREFETCHED)
		         {
		        	 try { player.start(); } catch (MediaException ex) {}
		         }
			else
		         if (player.getState() == Player.STARTED)
		          try { player.stop(); } catch (MediaException ex) {}
			break;
		  case 3: //stop
		   stopAll();
		   break;
		  case 4: //play
		   // Selection moves to Stop so that the next FIRE ends playback.
		   selectedButton = 3;
		   startPlayback();
		   break;
		  case 5: //forward
		   if (player != null)
			   try { player.setMediaTime(player.getMediaTime() + player.getDuration()/10); } catch (MediaException ex) {}
		   break;
		 }  
		 break;
	    }
	    repaint();
	}
	/**
	 * Stops any activity, then proposes a name under saveDir built from the current date and time;
	 * the result arrives later in onDialogResult with dialog id 0.
	 */
	private void promptFileName()
	{
		stopAll();
		Calendar now = Calendar.getInstance();
		// Hour, minute and second are joined with no padding or separator.
		fileName = saveDir + now.get(Calendar.DAY_OF_MONTH) + "-" +
		 (now.get(Calendar.MONTH) + 1) + "-" +
		 now.get(Calendar.YEAR) + "_" +
		 now.get(Calendar.HOUR_OF_DAY) + "" +
		 now.get(Calendar.MINUTE) + "" +
		 now.get(Calendar.SECOND) + ".amr";

		// The form replaces this canvas, restores it on Ok or Cancel, and then calls
		// onDialogResult.
		new InputForm(0, midlet.display, this, "File name:", fileName, InputForm.OK_CANCEL_BUTTONS, true);
	}
	/**
	 * Plays fileName at full volume; state becomes 2 only if every step succeeds, and END_OF_MEDIA
	 * later returns the canvas to idle through playerUpdate.
	 */
	private void startPlayback()
	{
		stopAll();
		if (!fileName.equals(""))
		{
	        try
	        {
	        	player = Manager.createPlayer("file:/" + fileName);
	        	player.realize();
	        	player.prefetch();
	        	VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
	        	vc.setLevel(100);
	        	player.addPlayerListener(this);
	        	player.start();
	        	state = 2;
	        }
	        catch (Exception ex)
	        {
	        	System.out.println ("play failed:" + ex.getMessage());
	        }
	        
	    }
	}
	/**
	 * Tears down in dependency order: the repaint timer, then committing recorded data to the
	 * stream, then stopping and closing the player, then closing the file stream. A failure in one
	 * step is printed and does not block later steps, and every reference is cleared, so a second
	 * call does nothing.
	 */
	private void stopAll()
	{
	    state = 0;
	    if (repaintTimer != null) repaintTimer.cancel();
	    repaintTimer = null;
	    if (recordControl != null)
	        try { recordControl.commit(); } catch (Exception ex) { System.out.println("commit failed:" + ex.getMessage()); }
	    recordControl = null;
	    if (player != null)
	    {
	    	try { player.stop(); } catch (MediaException ex) { System.out.println("stop failed:" + ex.getMessage()); }
	        try
	        {
	            player.close();
	        }
	        catch (Exception ex)
	        {
	        	  System.out.println("close failed:" + ex.getMessage());
	        }
	    }
	    player = null;
	    if (recordFile != null)
	        try { recordFile.closeOutputStream(outputStream); } catch (Exception ex) { System.out.println("flush failed:" + ex.getMessage()); }
	    recordFile = null;
	}
	/**
	 * End of playback and recording errors both return to idle; every event triggers a repaint.
	 */
	public final void playerUpdate(Player source, String event, Object eventData)
	{
	    if (event == PlayerListener.END_OF_MEDIA ||
	        event == PlayerListener.RECORD_ERROR)
		    stopAll();
	    repaint();
	}
	/**
	 * Only dialog 0 with Ok starts recording; on Cancel the canvas stays idle, since
	 * promptFileName already stopped everything.
	 */
	public final void onDialogResult(int dialogId, int result, String text)
	{
	    // result 1 means the OK command was chosen
	    if ((dialogId == 0) && (result == 1))
		{
		    // Appends .amr unless the name already ends with it in any case: "memo" becomes
		    // "memo.amr", while "a.AMR" is kept.
		    if (!text.toUpperCase().endsWith(".AMR"))
		        text += ".amr";
		    int pos;
		    // The part of the entered name up to its last slash becomes the new saveDir:
		    // "/c/rec/x.amr" sets saveDir to "/c/rec/".
		    if ((pos = text.lastIndexOf('/')) != -1)
		        saveDir = text.substring(0, pos + 1);
		    fileName = text;
		    try
		    {
		    	System.out.println("try:" + fileName);
		        // The file's output stream becomes the capture player's record stream, so captured
		        // audio is written straight into the file.
		        recordFile = new CoreletFileSystem(fileName);
		        outputStream = recordFile.openDataOutputStream();
		        player = Manager.createPlayer("capture://audio");
		        player.realize();
		        recordControl = (RecordControl) player.getControl("RecordControl");
		        recordControl.setRecordStream(outputStream);
		        recordControl.startRecord();
		        player.addPlayerListener(this);
		        player.start();
		        // startTime is taken once the player has started, so the displayed time counts
		        // from capture.
		        startTime = System.currentTimeMillis();

		        repaintTimer = new Timer();
		        // Repaints every 500 ms so the mm:ss display advances; stopAll cancels this timer.
		        repaintTimer.scheduleAtFixedRate(new TimerTask() { 
		     	   private RecorderCanvas canvas = RecorderCanvas.this; 
		     	   public final void run() {
		     		  canvas.refresh();
		     	   } }, 500L, 500L);
		        // state is set last, so a failure in any step leaves the canvas idle while
		        // whatever was opened stays referenced for the next stopAll.
		        state = 1;
		    } catch (Exception ex) { System.out.println ("capture failed:" + ex.getMessage());}
		}
	}
	public final void refresh()
	{
	  repaint();
	}

	/**
	 * Called on every key press: it restarts the idle clock and, if the light was dimmed, turns it
	 * on with a long flash duration.
	 */
	private void enableBacklightTimeout()
	{
	  lastKeyTime = System.currentTimeMillis();
	  if (!backlightOn) midlet.display.flashBacklight(3000000);
	  backlightOn = true;
	}
	/**
	 * Works only while the canvas is visible: the first call after a key press replaces the long
	 * flash with a 5000 ms one, and later calls only reset the idle clock.
	 */
	private void holdBacklight()
	{
	  if (isShown())
	  {
		  lastKeyTime = System.currentTimeMillis();
		  if (backlightOn) midlet.display.flashBacklight(5000);
		  backlightOn = false;
	  }
	}
	public final void checkBacklight()
	{
	  // More than 2000 ms since the last key press or dimming triggers holdBacklight; this runs on
	  // the BacklightTimerTask thread.
	  if (lastKeyTime + 2000 < System.currentTimeMillis()) holdBacklight();
	}
}
