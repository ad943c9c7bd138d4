/*
 * Keeps the player settings as a ten-byte array, one byte per index constant, read from a fixed
 * file when the object is built and resized to ten bytes. Flags count as on only when the byte is
 * 1, and other entries hold small numbers such as the volume and the disk. Two option lists show
 * the current values; a choice updates the bytes and tells the parent AudioPlayer. Changes stay in
 * memory until writeSettins saves them.
 */
package Plugins.Player;

import Modules.CoreletFileSystem;

import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.List.OptionsList.OptionsListListener;

public final class PSettings implements OptionsListListener {
	 
	/**
	 * Index constants into setBytes; they are instance fields, so callers reach them through an
	 * instance.
	 */
	public final int set_Volume = 0;
	public final int set_Background = 1;
	public final int set_Shuffle = 2;
	public final int set_Repeat = 3;	
	public final int set_Preload = 4;
	public final int set_Disk = 5;
	public final int set_Tags = 6;
	public final int set_Idle = 7;
	public final int set_AllSongsByName = 8;
	public final int set_SimpleView = 9;
	
	private final int setNumber = 10;

	private AudioPlayer setParent;

	private final String setPath = "/a/mobile/settings/AudioPlayer.set";
	private byte[] setBytes;

	private OptionsList apOptions;
	private OptionsList apDiskOptions;	

	public PSettings(AudioPlayer parent) {		
		setParent = parent;
		readSettigs();
		filterSettings();
		loadOptions();
	}

	/**
	 * With no file, every setting starts at zero: flags off, volume 0, first disk.
	 */
	private void readSettigs() {
		if (new CoreletFileSystem(setPath).exists()) {
			setBytes = new CoreletFileSystem(setPath).read();
		} else {
			setBytes = new byte[setNumber];
			for (int i = 0; i < setNumber; i++) {
				setBytes[i] = 0;
			}
		}
	}

	/**
	 * Pads a shorter file with zeros or drops extra bytes; a seven-byte file gains three zero
	 * entries.
	 */
	private void filterSettings() {
		byte[] tempArray = null;
		if (setBytes.length < setNumber) {
			tempArray = new byte[setNumber];
			for (int i = 0; i < setBytes.length; i++) {
				tempArray[i] = setBytes[i];
			}
			for (int j = setBytes.length; j < setNumber; j++) {
				tempArray[j] = 0;
			}
			setBytes = tempArray;
		} else if (setBytes.length > setNumber) {
			tempArray = new byte[setNumber];
			for (int i = 0; i < setNumber; i++) {
				tempArray[i] = setBytes[i];
			}
			setBytes = tempArray;
		}  
	}

	public void writeSettins() {
		new CoreletFileSystem(setPath).write(setBytes);
	}

	public boolean getSettingOn(int setID) {
		if (setBytes[setID] == 1) {
			return true;
		} else {
			return false;
		}
	}

	public int getSettingValue(int setID) {
		return setBytes[setID];		
	}

	public void setSetting(int setID, boolean isSet) {
		if (isSet) {
			setBytes[setID] = 1;
		} else {
			setBytes[setID] = 0;
		}
	}

	/**
	 * The cast to byte wraps values above 127, e.g. 200 is stored as -56.
	 */
	public void setSettingValue(int setID, int value) {
		setBytes[setID] =  (byte) value;
	}

	private void loadOptions() {
		// The order here must match the labels in the '|'-separated string and the indexes read
		// back in optionSelected.
		boolean[] settingsBit = {getSettingOn(set_Repeat), 
				getSettingOn(set_Shuffle), getSettingOn(set_Background), 
				getSettingOn(set_Preload), getSettingOn(set_Tags), 
                getSettingOn(set_Idle), getSettingOn(set_AllSongsByName),
                getSettingOn(set_SimpleView)};											
		apOptions = OptionsList.getOptionsList(this, 
				"Повтор|Перемешивать|Фоновый режим|Подгружать плейли\u0063ты|" +
				"Считывать тэги|Рабочий стол|Сортировать список|Упрощенное отображение", 
				settingsBit, "Опции плеера");
		apDiskOptions = OptionsList.getOptionsList(this, 
				"Память телефона|Карта памяти", getSettingValue(set_Disk),
				"Выберите диск");
	}

	public void show() {
		apOptions.show();
	}

	public void showDisk() {
		apDiskOptions.show();
	}

	public void optionSelected(OptionsList list, int id) {
		if (list.equals(apOptions)) {
			boolean[] returnSet = list.getMyOptionsSelected();
			setSetting(set_Repeat, returnSet[0]);			
			setSetting(set_Shuffle, returnSet[1]);
			setSetting(set_Background, returnSet[2]);
			setSetting(set_Preload, returnSet[3]);
			setSetting(set_Tags, returnSet[4]);
            setSetting(set_Idle, returnSet[5]);
            setSetting(set_AllSongsByName, returnSet[6]);
            setSetting(set_SimpleView, returnSet[7]);
			setParent.refreshView();			
		} else if (list.equals(apDiskOptions)) {
			// The id is the chosen position in the disk list; the parent reloads only when it
			// changes.
			if (getSettingValue(set_Disk) != id) {
				setSettingValue(set_Disk, id);
				setParent.refreshDisk(true);
			}
		}
	}
}
