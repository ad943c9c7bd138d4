/*
 * Boots the corelet and then serves as its central event handler. The constructor starts logging,
 * marks the corelet hidden, schedules a periodic task, ensures the service folder exists, loads
 * listeners, modules and plugins, and registers itself for eight event keys. handleEvent then
 * sends each key to show, hide, rebuild, shut down or fully reload the corelet. The shared
 * CoreletState value and the bAfterFlip flag decide which branch runs.
 */
package DorlaTo;

import Modules.CoreletFileSystem;
import Modules.ModulesActivator;

import DorlaTo.MainList.ListFormatter;
import DorlaTo.Plugin.PluginLoader;
import DorlaTo.Stable.EventHandler_Stable;
import DorlaTo.Stable.EventManager_Stable;

import com.motorola.synerj.svc.device.Case;

import java.util.Timer;

public final class DorlaTo_2 implements EventHandler_Stable{
	//Event keys
	public static final String vcFlip = "svc.device.Case.FLIP_STATE_EVENT";
	public static final String vcStartDod = "ITUNES_START_DOD";
    public static final String vcChangeView = "DorlaTo_ChangeView";
    public static final String vcRespawnViews = "DorlaTo_Views";
    public static final String vcStartCorelet = "ITUNES_START_PLAY";
    public static final String vcRestartCorelet = "DorlaTo_Restart";
    public static final String vcRedButtonPress = "PROXY_EVENT_RED_KEY";
    public static final String vcShutDownCorelet = "DorlaTo_ShutDown";
    public static final String vcKeyboardLock = "svc.device.Keyboard.KEYBOARD_LOCK_EVENT";

	/**
	 * Set true only when flip state 2 hides the corelet, and cleared by every other show or hide
	 * path here, so flip state 1 restores only a corelet that a flip hid.
	 */
	private boolean bAfterFlip;

	public DorlaTo_2() {
		//Loading log system first
		VCLogger.launchLog();
		VCLogger.writeLog("VC SYSTEM: loading VCLogger is done");
		CoreletState.setCoreletState(CoreletState.State_Hidden);
		
		//Periodic system task: first run after 10 s, then every 60 s
		 Timer timer = new Timer (); 
	     // Fixed rate: the first run is 10 000 ms after construction, then every 60 000 ms counted
	     // from the scheduled start times.
	     timer.scheduleAtFixedRate(new FashistSystemTask(), 10*1000, 60*1000);
		 
		//activating system corelet service folder
		fireSystemFolder();

		//Loading framework listener
		try {
			// Each loader has its own try block, so a failure is logged and the next loader still
			// runs.
			FrameworkListener.activateFrameworkListener();
			VCLogger.writeLog("VC SYSTEM: loading FrameworkListener is done");
		} catch (Exception e) {
			VCLogger.writeLog("VC SYSTEM ERROR: loading FrameworkListener is faled");
		}
		//Loading display listener
		try {
			DisplayListener.activateDisplayListener();
			VCLogger.writeLog("VC SYSTEM: loading DisplayListener is done");
		} catch (Exception e) {
			VCLogger.writeLog("VC SYSTEM ERROR: loading DisplayListener is faled");
		}
		
		//loading modules
		try {
			ModulesActivator.activateModules();
			VCLogger.writeLog("VC SYSTEM: loading ModulesActivator is done");
		} catch (Exception e) {
			VCLogger.writeLog("VC SYSTEM ERROR: loading ModulesActivator is faled");
		}
		
		//loading plugins
		try {
			PluginLoader.activatePlugins();
			VCLogger.writeLog("VC SYSTEM: loading PluginLoader is done");
		} catch (Exception e) {
			VCLogger.writeLog("VC SYSTEM ERROR: loading PluginLoader is faled");
		}
		
		
		//registring events listeners
		EventManager_Stable.registerEventHandler(vcFlip, this);
		// Registration comes after all loading, so no event reaches handleEvent before the loaders
		// have been tried.
		EventManager_Stable.registerEventHandler(vcStartDod, this);
		EventManager_Stable.registerEventHandler(vcChangeView, this);
		EventManager_Stable.registerEventHandler(vcRespawnViews, this);
		EventManager_Stable.registerEventHandler(vcStartCorelet, this);
		EventManager_Stable.registerEventHandler(vcRestartCorelet, this);
		EventManager_Stable.registerEventHandler(vcRedButtonPress, this);
		EventManager_Stable.registerEventHandler(vcShutDownCorelet, this);
		VCLogger.writeLog("VC SYSTEM: events is registered");
		
		
		//Autostart statment
		if(Settings.getInstance().getSettingOn(Settings.set_AutoStart)){
			VCLogger.writeLog("VC SYSTEM: trying to autostart");
			// A separate thread waits 1000 ms and then sends the start event, which reaches
			// startCorelet through handleEvent; any exception there is swallowed.
			new Thread(){
				public void run() {
					try {
						sleep(1000);
						EventSender.sendEvent(vcStartCorelet, 0);
					} catch (Exception e) {
						
					}
					
				}
			}.start();
			
		}else{
			VCLogger.writeLog("VC SYSTEM: trying to start");
			bAfterFlip = false;
		}
	}
	
	private void fireSystemFolder(){
		// Creates the folder only when it is missing, so an existing folder is left as it is.
		if(!(new CoreletFileSystem("/b/Corelet/")).exists()){
			(new CoreletFileSystem("/b/Corelet/")).mkdir();
		}
	}
	
	//Main Events Handler
	public final void handleEvent(Object vcEvent, int vcB, Object vcO){
		// Keys are matched with equals, so a null vcEvent throws. vcB is the red-key flag, or the
		// window type for ChangeView. The start-DOD key is only logged.
		if (vcEvent.equals(vcStartDod)){
			VCLogger.writeLog("VC SYSTEM: handleEvent: ITUNES_START_DOD");
		} else
		if (vcEvent.equals(vcStartCorelet)){
			VCLogger.writeLog("VC SYSTEM: handleEvent: ITUNES_START_PLAY");
			startCorelet();
		} else
		if (vcEvent.equals(vcRedButtonPress)){
			VCLogger.writeLog("VC SYSTEM: handleEvent: PROXY_EVENT_RED_KEY");
			if(vcB != 0)
				redButtonPress();
		} else
		if (vcEvent.equals(vcFlip)) {
			VCLogger.writeLog("VC SYSTEM: handleEvent: svc.device.Case.FLIP_STATE_EVENT");
			// With FlipHide off, flip state 2 hides a working corelet and sets bAfterFlip. Flip
			// state 1 shows it again only if the flag is set and the corelet is still hidden,
			// restoring saved views or else building the current main window.
			if(!Settings.getInstance().getSettingOn(Settings.set_FlipHide)){
				if(Case.getFlipState() == 2 ){
					if(CoreletState.getCoreletState() == CoreletState.State_Worked){
						CoreletState.setCoreletState(CoreletState.State_Hidden);
						DisplayListener.clearFlipView();
						bAfterFlip = true;
					}
				} else
				if(Case.getFlipState() == 1 && bAfterFlip &&
					CoreletState.getCoreletState() == CoreletState.State_Hidden){
					CoreletState.setCoreletState(CoreletState.State_Worked);
					if(!DisplayListener.restoreViews()){
						DisplayListener.pushView(
							ListFormatter.fireMainWindow(
							ListFormatter.iCurrentWindowType));
						}
					bAfterFlip = false;
				}
			}else{
				// With FlipHide on, a flip event hides a working corelet and clears bAfterFlip, so
				// no flip brings it back and a start event is needed.
				if(CoreletState.getCoreletState() == CoreletState.State_Worked){
					CoreletState.setCoreletState(CoreletState.State_Hidden);
					DisplayListener.clearFlipView();
					bAfterFlip = false;
				}
			}
		} else
		if (vcEvent.equals(vcRespawnViews)){
			VCLogger.writeLog("VC SYSTEM: handleEvent: DorlaTo_Views");
			DisplayListener.clearView();
			DisplayListener.pushView(ListFormatter.fireMainWindow(
					ListFormatter.iCurrentWindowType));
		} else
		if (vcEvent.equals(vcChangeView)){
			VCLogger.writeLog("VC SYSTEM: handleEvent: DorlaTo_ChangeView");
			// An event sent with vcB = 2 replaces the view with the main window built for type 2.
			DisplayListener.replaseView(ListFormatter.fireMainWindow(vcB));
		} else
		if (vcEvent.equals(vcShutDownCorelet)) {
			VCLogger.writeLog("VC SYSTEM: handleEvent: DorlaTo_ShutDown");
			FrameworkListener.shutDownCorelet();
		} else
		if (vcEvent.equals(vcRestartCorelet)) {
			VCLogger.writeLog("VC SYSTEM: handleEvent: DorlaTo_Restart");
			// redButtonPress runs first and hides a working corelet, so after the reloads
			// startCorelet takes its hidden branch and shows views. These reloads have no try
			// blocks, so one exception stops the sequence.
			redButtonPress();
			DisplayListener.deactivateDisplayListener();
			DisplayListener.activateDisplayListener();
			ModulesActivator.deactivateModules();
			ModulesActivator.activateModules();
			PluginLoader.shutAllPlugins(true, false);
			PluginLoader.activatePlugins();
			startCorelet();
		}
	}
	
	private final void startCorelet(){
		// From hidden it switches to worked and restores views, falling back to a new main window
		// when restoreViews returns false.
		if(CoreletState.getCoreletState() == CoreletState.State_Hidden){
			CoreletState.setCoreletState(CoreletState.State_Worked);
			if(!DisplayListener.restoreViews()){
				DisplayListener.pushView(
					ListFormatter.fireMainWindow(
						ListFormatter.iCurrentWindowType));
			}
			bAfterFlip = false;
		} else
		if(CoreletState.getCoreletState() == CoreletState.State_Worked){
			// When the corelet is already working and the attention flag is off, it only sends a
			// respawn event. When the flag is on, it clears the flip view, restores or rebuilds
			// the views, and resets the flag.
			if(!CoreletState.getAttentionRedButton()){
				EventSender.sendEvent(vcRespawnViews, 0);
			} else {
				DisplayListener.clearFlipView();
				if(!DisplayListener.restoreViews()){
					DisplayListener.pushView(
						ListFormatter.fireMainWindow(
							ListFormatter.iCurrentWindowType));
				}
				CoreletState.setAttentionRedButton(false);
				bAfterFlip = false;
			}
		}
	}
	
	private final void redButtonPress(){
		// A working corelet is hidden. Otherwise, if idle is in work and the global idle flag is
		// off, the idle is stopped instead.
		if(CoreletState.getCoreletState() == CoreletState.State_Worked){
			CoreletState.setCoreletState(CoreletState.State_Hidden);
			DisplayListener.clearFlipView();
			bAfterFlip = false;
		} else
		if(CoreletState.getIdleIsInWork()){
			if(!GlobalVariables.getGlobalIdle()){
				DisplayListener.stopIdle();
			}
		}
	}
}
