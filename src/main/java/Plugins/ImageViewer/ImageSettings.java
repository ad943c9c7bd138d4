/*
 * Keeps three byte-sized settings in a file and shows two of them, system and hidden, as a
 * checkbox list. The constructor reads the file or starts from zeros, pads or trims the array to
 * three entries, and builds the list from the current values. Choices made in the list change
 * the in-memory array and are handed to the viewer, which saves them with writeSettins.
 */
package Plugins.ImageViewer;

import Modules.CoreletFileSystem;

import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.List.OptionsList.OptionsListListener;

public final class ImageSettings implements OptionsListListener
{
    // Номера хранимых настроечных значений.
    public final int set_Storage = 0;
    public final int set_System = 1;
    public final int set_Hidden = 2;

    /**
     * Fixed length that filterSettings enforces, so indexes 0 to 2 are always valid after
     * construction; any other number makes the getters and setters throw
     * ArrayIndexOutOfBoundsException.
     */
    private final int setNumber = 3;
    // Путь к файлу настройки.
    private final String setPath = "/a/mobile/settings/ImageViewer.set";
    // Настройки в образе массива байтов - для удобного хранения.
    private byte setBytes[];

    private OptionsList apOptions;
    private ImageViewer setParent;

    public ImageSettings(ImageViewer parent)
    {
        this.setParent = parent;
        this.readSettigs();
        this.filterSettings();
        this.loadOptions();
    }
    /**
    * Считывании настроек из файла и разбор их для дальнейшей работы с ними.
    */
    private void readSettigs()
    {
        if (new CoreletFileSystem(setPath).exists())
        {
            this.setBytes = new CoreletFileSystem(setPath).read();
        }
        else
        {
            // A missing file gives three zero bytes, meaning every setting is off.
            this.setBytes = new byte[setNumber];
            for (int i=0; i < setNumber; i++)
            {
                this.setBytes[i] = 0;
            }
        }
    }
    /**
    * Фильтрация настроек - в случае, если настройки вылетели не по размеру
    * массивов.
    */
    private void filterSettings()
    {
        // A shorter file is padded with zeros and a longer one is truncated: a file holding {1, 0}
        // becomes {1, 0, 0}.
        if (setBytes.length < setNumber)
        {
            // В файле содержится информация от более старых настроек.
            byte[] bytesSecond = new byte[setNumber];
            for (int i=0; i < setBytes.length; i++)
            {
                bytesSecond[i] = setBytes[i];
            }
            for (int j=setBytes.length; j < setNumber; j++)
            {
                bytesSecond[j] = 0;
            }
            setBytes = bytesSecond;
        }
        else if (setBytes.length > setNumber)
        {
            // Лишние значения отбрасываются.
            byte[] bytesSecond = new byte[setNumber];
            for (int i=0; i < setNumber; i++)
            {
                bytesSecond[i] = setBytes[i];
            }
            setBytes = bytesSecond;
        }
    }
    /**
    * Запись массива настроек в файл. Настройки должны быть
    * установлены до запуска процедуры.
    */
    public void writeSettins()
    {
        new CoreletFileSystem(setPath).write(setBytes);
    }
    /**
    * Возвращение состояния "включения" запрошенного настроечного параметра.
    * @param number - номер запрашиваемого настроечного значения.
    * @return false, если настройка выключена или значение представлено
    * как простое численное.
    *         true, если настройка включена
    * @see #setBytes
    */
    public boolean getSettingOn (int number)
    {
        // Only a stored 1 counts as on; 2 or any other value reads as off.
        if (setBytes[number] == 1)
        {
            return true;
        }
        else
        {
            return false;
        }    
    }
    /**
    * Возвращение числового значения запрошенного настроечного параметра.
    */
    public int getSettingValue (int number)
    {
        // Bytes are signed, so a stored 200 comes back as -56.
        return this.setBytes[number];
    }
    /**
    * Установка настроечного параметра.
    * @param number - номер позиции в массиве.
    * @param on - состояние настройки (вкл./выкл.).
    * @see #setBytes
    */
    public void setSetting (int number, boolean on)
    {
        if (on)
        {
            setBytes[number] = 1;
        }
        else 
        {
            setBytes[number] = 0;
        }
    }
    /**
    * Установка настроечного _значения_.
    * @param number - номер позиции в массиве.
    * @param value - значение настройки.
    * @see #setBytes
    */
    public void setSettingValue (int number, int value)
    {
        // The cast keeps the low eight bits: 300 is stored as 44.
        setBytes[number] = (byte) value;
    }
    /**
    * Загрузка массивов параметров и выбранных из них для отображения
    * в списке настроек.
    */
    private void loadOptions()
    {
        // Names are joined by '|' in the same order as optionsSelected, system first and hidden
        // second; optionSelected relies on that order.
        String optionNames = "Показывать системное|Показывать скрытое";
        
        boolean optionsSelected[] = new boolean[2];
        optionsSelected[0] = this.getSettingOn (set_System);
        optionsSelected[1] = this.getSettingOn (set_Hidden);
        
        apOptions = OptionsList.getOptionsList (this, optionNames, 
        optionsSelected, "Настройки");
    }
    /**
    * Отображение списка настроек.
    */
    public void show()
    {
        apOptions.show();
    }
    /**
    * Устанавливает выбранные в списке настроечные значения в массив.
    * Далее они будут сохранены в файл посредством writeSettins().
    * @see #writeSettins
    */
    public void optionSelected(OptionsList options, int iIndex)
    {
        // Copies both checkbox states into the array, then the viewer saves them.
        boolean selected[] = options.getMyOptionsSelected();
        this.setSetting (set_System, selected[0]);
        this.setSetting (set_Hidden, selected[1]);
        setParent.refreshView();
    }
}
