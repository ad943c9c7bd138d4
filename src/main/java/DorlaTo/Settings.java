/*
 * Stores nine settings as one byte each, read from a settings file when constructed and written
 * back only by writeSettins. The constructor reads the file or starts with all zeros, forces the
 * array to nine bytes, then builds a checkbox list for settings 1 through 8. When a checkbox
 * changes, optionSelected copies every box back and sends a view-change event. getInstance hands
 * out one shared instance.
 */
package DorlaTo;

import Modules.CoreletFileSystem;

import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.List.OptionsList.OptionsListListener;
import DorlaTo.MainList.ListFormatter;

public final class Settings implements OptionsListListener {

	/**
	 * Each constant is an index into setBytes; index 0 has no checkbox in the options list.
	 */
	public static final int set_CurrentWindow = 0;
	public static final int set_PluginStatus = 1;
	public static final int set_RefreshStatus = 2;
	public static final int set_SaveWindow = 3;
	public static final int set_FlipHide = 4;
	public static final int set_TelephoneBook = 5;
	public static final int set_AutoStart = 6;
	public static final int set_ShowShutDownMessage = 7;
	public static final int set_LoggerOn = 8;

	private final int setNumber = 9;

	private final String setPath = "/a/mobile/settings/DorlaTo.set";

	private byte[] setBytes;

	private OptionsList apOptions;

	public static Settings vcSettings = null;

	public Settings() {
		// filterSettings must run before loadOptions, because loadOptions reads indices 1 to 8 and
		// a short file would otherwise overrun the array.
		readSettigs();
		filterSettings();
		loadOptions();
	}

	private void readSettigs() {
		if (new CoreletFileSystem(setPath).exists())
			setBytes = new CoreletFileSystem(setPath).read();
		else {
			setBytes = new byte[setNumber];
			for (int i = 0; i < setNumber; i++) {
				setBytes[i] = (byte) 0;
			}
		}
	}

	// Pads or truncates the stored settings to exactly setNumber bytes
	private void filterSettings() {
		// For example, a 5-byte file keeps bytes 0 to 4 and gets zeros at 5 to 8, while a 12-byte
		// file keeps only its first nine.
		if (setBytes.length < setNumber) {
			byte[] tempSetts = new byte[setNumber];
			for (int i = 0; i < setBytes.length; i++) {
				tempSetts[i] = setBytes[i];
			}
			for (int i = setBytes.length; i < setNumber; i++) {
				tempSetts[i] = (byte) 0;
			}
			setBytes = tempSetts;
		} else if (setBytes.length > setNumber) {
			byte[] tempSetts = new byte[setNumber];
			for (int i = 0; i < setNumber; i++) {
				tempSetts[i] = setBytes[i];
			}
			setBytes = tempSetts;
		}
	}

	public void writeSettins() {
		new CoreletFileSystem(setPath).write(setBytes);
	}

	public boolean getSettingOn(final int i) {
		// Only the byte value 1 counts as on, so a stored 2 reads as off.
		return ((setBytes[i] == (byte) 1) ? true : false);
	}

	public int getSettingValue(final int i) {
		// The byte is signed, so 200 stored by setSettingValue comes back as -56.
		return setBytes[i];
	}

	public void setSetting(final int i, final boolean b) {
		if (b)
			setBytes[i] = (byte) 1;
		else
			setBytes[i] = (byte) 0;
	}

	public void setSettingValue(final int i, final int iNewValue) {
		// Only the low 8 bits are kept, so 300 is stored as 44.
		setBytes[i] = (byte) iNewValue;
	}

	private void loadOptions() {
		// The eight labels, split on '|', map in order to settings 1 through 8, the same order as
		// the array below and optionSelected.
		final String sOptions = "Индикаторы статуса|Обновление статусов|Сохранять вид|Флип: свернуть в фон|Подгружать тел. книгу|Автозапуск|Сообщение при выгрузке|Включить Log";

		final boolean[] bSelectedOptions = new boolean[] { 
				getSettingOn(set_PluginStatus),
				getSettingOn(set_RefreshStatus),
				getSettingOn(set_SaveWindow),
				getSettingOn(set_FlipHide),
				getSettingOn(set_TelephoneBook),
				getSettingOn(set_AutoStart),
				getSettingOn(set_ShowShutDownMessage),
				getSettingOn(set_LoggerOn)
		};

		apOptions = OptionsList.getOptionsList(this, sOptions, bSelectedOptions,
				"Настройки");
	}

	public void show() {
		apOptions.show();
	}

	public void optionSelected(final OptionsList list, final int iOptionNumber) {
		// Every box is copied whatever option was touched, with box k going to setting k+1; the
		// bytes change only in memory until writeSettins runs.
		final boolean[] bSelected = list.getMyOptionsSelected();

		setSetting(set_PluginStatus, bSelected[0]);
		setSetting(set_RefreshStatus, bSelected[1]);
		setSetting(set_SaveWindow, bSelected[2]);
		setSetting(set_FlipHide, bSelected[3]);
		setSetting(set_TelephoneBook, bSelected[4]);
		setSetting(set_AutoStart, bSelected[5]);
		setSetting(set_ShowShutDownMessage, bSelected[6]);
		setSetting(set_LoggerOn, bSelected[7]);

		EventSender.sendEvent(DorlaTo_2.vcChangeView, ListFormatter.iCurrentWindowType);
	}

	public static Settings getInstance() {
		if (vcSettings == null)
			vcSettings = new Settings();
		return vcSettings;
	}
}
