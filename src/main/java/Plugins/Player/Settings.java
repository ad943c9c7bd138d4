/*
 * Keeps the audio player's settings as one byte per setting, indexed by the set_ constants, loaded
 * from a settings file and forced to exactly eight bytes on construction. Two option lists are
 * built from those bytes: a multi-choice list for six on/off flags and a single-choice list for
 * the disk. When the user picks in either list, optionSelected writes the choice back into the
 * bytes and asks the parent player to refresh. Nothing reaches the file until writeSettins is
 * called.
 */
package Plugins.Player;

import Modules.CoreletFileSystem;

import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.List.OptionsList.OptionsListListener;

public final class Settings implements OptionsListListener
{
    private final String setPath = "/a/mobile/settings/AudioPlayer.set";
    private byte[] setBytes;
    private AudioPlayer setParent;
    private OptionsList apOptions;
    private OptionsList apDiskOptions;

    public final int set_Volume      = 0;
    public final int set_Background  = 1;
    public final int set_Shuffle     = 2;
    public final int set_Repeat      = 3;
    public final int set_Preload     = 4;
    public final int set_Disk        = 5;
    public final int set_Tags        = 6;
    public final int set_Idle        = 7;

    private final int setNumber      = 8;

    /**
     * Order matters: filtering must run before loadOptions, which reads indices up to 7.
     */
    public Settings(AudioPlayer hParent)
    {
        setParent = hParent;
        readSettigs();
        filterSettings();
        loadOptions();
    }

    private void readSettigs()
    {
        CoreletFileSystem setFile = new CoreletFileSystem(setPath);

        if (setFile.exists())
            setBytes = setFile.read();
        else
        {
            // Without a file every flag starts off and the disk index is 0.
            setBytes = new byte[setNumber];
            for (int i = 0; i < setNumber; i++)
                setBytes[i] = 0;
        }
    }

    private void filterSettings()
    {
        // A five-byte file keeps bytes 0 to 4 and gets zeros at 5 to 7; a ten-byte file loses
        // bytes 8 and 9.
        if (setBytes.length < setNumber)
        {
            byte[] newSetBytes = new byte[setNumber];
            for (int i = 0; i < setBytes.length; i++)
                newSetBytes[i] = setBytes[i];

            for (int i = setBytes.length; i < setNumber; i++)
                newSetBytes[i] = 0;

            setBytes = newSetBytes;
        }
        else if (setBytes.length > setNumber)
        {
            byte[] newSetBytes = new byte[setNumber];
            for (int i = 0; i < setNumber; i++)
                newSetBytes[i] = setBytes[i];

            setBytes = newSetBytes;
        }
    }

    public void writeSettins()
    {
        CoreletFileSystem setFile = new CoreletFileSystem(setPath);
        setFile.write(setBytes);
    }

    public boolean getSettingOn(int sType)
    {
        // Only the exact value 1 counts as on; a stored 2 reads as off.
        if (setBytes[sType] == 1) return true;
        return false;
    }

    public int getSettingValue(int sType)
    {
        // Bytes are signed, so a stored 200 comes back as -56.
        return (int)setBytes[sType];
    }

    public void setSetting(int sType, boolean sValue)
    {
        if (sValue) setBytes[sType] = 1;
        else setBytes[sType] = 0;
    }

    public void setSettingValue(int sType, int sValue)
    {
        // Only the low eight bits are kept, so 256 is stored as 0.
        setBytes[sType] = (byte)sValue;
    }

    private void loadOptions()
    {
        // Positions here must match the label order below and the hStates indices in
        // optionSelected; volume and disk are not in this list.
        boolean[] hOptionsState = new boolean[6];

        hOptionsState[0] = getSettingOn(set_Repeat);
        hOptionsState[1] = getSettingOn(set_Shuffle);
        hOptionsState[2] = getSettingOn(set_Background);
        hOptionsState[3] = getSettingOn(set_Preload);
        hOptionsState[4] = getSettingOn(set_Tags);
        hOptionsState[5] = getSettingOn(set_Idle);

        apOptions = OptionsList.getOptionsList(this,"Повтор|Перемешивать|Фоновый реж"+
                                               "им|Подгружать плейлиcты|Считывать тэги"+
                                               "|Рабочий стол",hOptionsState, "Опции плеера");

        // The stored disk index preselects the entry: 0 is phone memory, 1 is the card.
        apDiskOptions = OptionsList.getOptionsList(this,"Память телефона|Карта памяти",
                                                   getSettingValue(set_Disk),"Выберите диск");
    }

    public void show()
    {
        apOptions.show();
    }

    public void showDisk()
    {
        apDiskOptions.show();
    }

    public void optionSelected(OptionsList hOptionsList, int selectedOption)
    {
        if (hOptionsList.equals(apOptions))
        {
            boolean[] hStates = hOptionsList.getMyOptionsSelected();

            setSetting(set_Repeat,hStates[0]);
            setSetting(set_Shuffle,hStates[1]);
            setSetting(set_Background,hStates[2]);
            setSetting(set_Preload,hStates[3]);
            setSetting(set_Tags,hStates[4]);
            setSetting(set_Idle,hStates[5]);

            // Refresh runs once, after all six flags are stored.
            setParent.refreshView();
        }
        else if (hOptionsList.equals(apDiskOptions))
        {
            // The disk refresh runs only when the choice actually changes.
            if (getSettingValue(set_Disk) != selectedOption)
            {
                setSettingValue(set_Disk,selectedOption);
                setParent.refreshDisk(true);
            }
        }
    }
}
