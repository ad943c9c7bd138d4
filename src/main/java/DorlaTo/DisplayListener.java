/*
 * Keeps a shadow stack of the views pushed onto the phone's primary display so they can be rebuilt
 * after the display is torn down. It also forwards the display's focus and destroy callbacks to
 * the top view when that view implements UIInterface. Callers use the static wrappers, which
 * delegate to the one instance created by activateDisplayListener, so activation must come before
 * any wrapper call. The display is created on the first push and dropped by clearView or
 * clearFlipView, but only clearView also empties the stack, shuts plugins and hides modules.
 * restoreViews then replays the saved stack onto a fresh display.
 */
package DorlaTo;

import Modules.ModulesActivator;

import UIBase.UIInterface;

import DorlaTo.Plugin.PluginLoader;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryDisplayListener;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.PrimaryViewBase;
import com.motorola.synerj.ui.dialog.NoticeDialog;

import java.util.Stack;

public final class DisplayListener implements PrimaryDisplayListener {	
	
	private PrimaryDisplay dlPrimaryDisplay;
	
	/**
	 * Shadow copy of the pushed views, oldest first. NoticeDialogs and views that are not a
	 * PrimaryView are never recorded, so a restore never re-shows a dialog.
	 */
	private Stack pvbStack = new Stack();
	
	/**
	 * With a live display, the view is pushed and mirrored on the stack, and a null view pops the
	 * stack entry instead. With no display, a PrimaryView goes to setPrimaryView, which creates
	 * and starts the display and then calls this method again. Platform state or argument errors
	 * are swallowed and leave the stack unchanged.
	 */
	private final void pushPrimaryView(PrimaryViewBase iNewView){
		if (dlPrimaryDisplay != null){
			try{
				dlPrimaryDisplay.pushView(iNewView);
				if (iNewView == null){
					pvbStack.pop();
				}
				else if (iNewView instanceof PrimaryView && !(iNewView instanceof NoticeDialog)){
					pvbStack.push(iNewView);
				}
			}
			catch (IllegalStateException e){}
			catch (IllegalArgumentException e){}
		}
		else if (iNewView instanceof PrimaryView){
			setPrimaryView((PrimaryView)iNewView);
		}
	}
	
	private final void popPrimaryView(PrimaryView iTopView){
		if (dlPrimaryDisplay != null){
			try{
				dlPrimaryDisplay.popView(iTopView);
				// The shadow entry is popped only when the removed view is null or equals the
				// recorded top, so popping a view that was never recorded leaves the stack alone.
				if (!(iTopView instanceof NoticeDialog) && (iTopView == null || pvbStack.peek().equals(iTopView))){
					pvbStack.pop();
				}
			}
			catch (IllegalStateException e){}
			catch (IllegalArgumentException e){}
		}
	}
	
	private final void replacePrimaryView(PrimaryView iNewView){
		if (dlPrimaryDisplay != null){
			try{
				PrimaryViewBase iOldTopView = dlPrimaryDisplay.topView();
				dlPrimaryDisplay.replaceView(iNewView);	
				// The replaced view's entry is dropped first if it was the recorded top, and the
				// new view is recorded only if it is non-null and not a dialog.
				if (!pvbStack.empty() && pvbStack.peek() == iOldTopView){
					pvbStack.pop();
				}
				if (!(iNewView instanceof NoticeDialog) && iNewView != null){
					pvbStack.push(iNewView);
				}
			}
			catch (IllegalStateException e){}
			catch (IllegalArgumentException e){}
		}
	}
	
	private final void setPrimaryView(PrimaryView iNewView){
		if (dlPrimaryDisplay == null){
			// The display is created on first use, and this instance is registered so that focus
			// and destroy callbacks reach the top view. start runs after the push, so the display
			// starts with a view already on it.
			dlPrimaryDisplay = PrimaryDisplay.getPrimaryDisplay(true);		
			dlPrimaryDisplay.setListener(this);
		}
		pushPrimaryView(iNewView);
		dlPrimaryDisplay.start();		
	}
	
	/**
	 * Full teardown that also forgets the stack, so a later restoreViews returns false and the
	 * caller builds a fresh main window.
	 */
	private final void clearPrimaryView(){
		try{
			PluginLoader.shutAllPlugins(false, true);
			ModulesActivator.hideModules();
			pvbStack.removeAllElements();
			if (dlPrimaryDisplay != null){				
				dlPrimaryDisplay.stop();
				dlPrimaryDisplay = null;
			}
		}
		catch (Exception e) {}
	}
	
	/**
	 * Drops only the display and keeps the stack, so restoreViews can rebuild the same views when
	 * the corelet is shown again.
	 */
	private final void clearAfterFlip(){
		try{
			if (dlPrimaryDisplay != null){				
				dlPrimaryDisplay.stop();
				dlPrimaryDisplay = null;
			}
		}
		catch (Exception e) {}
	}
	
	private final boolean restoreAllViews(){
		if (!pvbStack.empty() && pvbStack.size() > 0){
			// The stack is copied and emptied before replaying because each push records its view
			// again, and without the reset every view would appear twice. Example: [A, B] becomes
			// [], then A and B are pushed in order, ending as [A, B] with B on top.
			Object[] iSaveViews = new Object[pvbStack.size()];
			pvbStack.copyInto(iSaveViews);
			pvbStack.removeAllElements();
			for (int i = 0; i < iSaveViews.length; ++i){
				if (!(iSaveViews[i] instanceof NoticeDialog)){
					pushPrimaryView((PrimaryViewBase)iSaveViews[i]);
				}
			}
			return true;
		}
		return false;
	}
	private final boolean isAlive(){
		return dlPrimaryDisplay != null;
	}

	private final PrimaryViewBase getTopView(){
		if (dlPrimaryDisplay != null){
			return dlPrimaryDisplay.topView();
		} else {
			return null;
		}
	}

	public final void gainFocus(PrimaryDisplay display) {	
		if (display.topView() instanceof UIInterface){		
			((UIInterface)display.topView()).gainFocus(display);
		}
	}

	public final void loseFocus(PrimaryDisplay display) {	
		if (display.topView() instanceof UIInterface){		
			((UIInterface)display.topView()).loseFocus(display);
		}
	}

	public final void destroyed(PrimaryDisplay display) {
		if (display.topView() instanceof UIInterface){	
			((UIInterface)display.topView()).destroyed(display);
		}
	}
	
	private static DisplayListener dlDisplayListener;
	
	protected static void activateDisplayListener(){
		dlDisplayListener = new DisplayListener();
	}
	
	protected static void deactivateDisplayListener(){
		dlDisplayListener = null;
	}
	
	public static void pushView(PrimaryViewBase iNewView){
		dlDisplayListener.pushPrimaryView(iNewView);
	}
	
	public static void popView(PrimaryView iTopView){
		dlDisplayListener.popPrimaryView(iTopView);
	}
	
	public static void replaseView(PrimaryView iNewView){
		dlDisplayListener.replacePrimaryView(iNewView);
	}
	
	protected static void clearView(){
		dlDisplayListener.clearPrimaryView();
	}
	
	protected static void clearFlipView(){
		dlDisplayListener.clearAfterFlip();
	}
	
	protected static boolean restoreViews(){
		return dlDisplayListener.restoreAllViews();
	}

	public static boolean isViewAlive(){
		return dlDisplayListener.isAlive();
	}	

	/**
	 * The view that runs on the phone's idle screen while the corelet is hidden, or null.
	 */
	private static UIInterface uiIdle;

	public static void setIdle(UIInterface iIdleView){
		uiIdle = iIdleView;
		PrimaryDisplay.setIdleView((PrimaryViewBase) iIdleView);
		CoreletState.setIdleIsInWork(true);
		iIdleView.idleStart();
	}

	/**
	 * Stops the idle view only if it is the given one; its owner has stopped playing already.
	 */
	public static void stopIdle(UIInterface iIdleView){
		if (uiIdle == iIdleView){
			stopIdleView(false);
		}
	}

	/**
	 * The red key on the idle screen: the idle view goes and takes what it plays with it.
	 */
	public static void stopIdle(){
		stopIdleView(true);
	}

	private static void stopIdleView(boolean bLeaving){
		if (uiIdle != null){
			UIInterface iIdleView = uiIdle;
			uiIdle = null;
			PrimaryDisplay.setIdleView(null);
			CoreletState.setIdleIsInWork(false);
			iIdleView.idleStop(bLeaving);
		}
	}

	public static PrimaryViewBase topView() {
		return dlDisplayListener.getTopView();
	}
}
