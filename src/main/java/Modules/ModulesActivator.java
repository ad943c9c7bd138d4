package Modules;

import Modules.Message.Message;
import Modules.TelephoneBook.TelephoneBook;
import Modules.TextEditor.TextEditor;

import DorlaTo.Settings;

/**
 * Starts, stops and hides the feature modules as a group.
 */
public final class ModulesActivator{

	public static void activateModules()
	{
		// The telephone book starts only when setting 5 is on, yet deactivation and hiding always
		// address it.
		if(Settings.getInstance().getSettingOn(Settings.set_TelephoneBook) == true) TelephoneBook.activateTelephoneBook();
		TextEditor.activateTextEditor();
	}

	public static void deactivateModules()
	{
		TelephoneBook.deactivateTelephoneBook();
		TextEditor.deactivateTextEditor();
	}

	public static void hideModules()
	{
		TelephoneBook.hideTelephoneBook();
		Message.hideMessage();
	}
}
