package DorlaTo;

import Modules.ModulesActivator;

import DorlaTo.Plugin.PluginLoader;

/**
 * Ties the corelet's life to the framework: once activated, shutDownCorelet saves the settings,
 * closes the views, plugins and modules, closes the log and leaves the corelet stopped, so that
 * ITUNES_START_PLAY no longer shows it.
 */
public final class FrameworkListener {
	private static boolean bActive;

	protected static void activateFrameworkListener() {
		bActive = true;
	}

	protected static void shutDownCorelet() {
		if (!bActive) {
			return;
		}
		bActive = false;
		Settings.getInstance().writeSettins();
		DisplayListener.clearView();
		PluginLoader.shutAllPlugins(true, false);
		ModulesActivator.deactivateModules();
		CoreletState.setCoreletState(CoreletState.State_Stoped);
		VCLogger.writeLog("VC SYSTEM: corelet is shut down");
		VCLogger.stopLog();
	}
}
