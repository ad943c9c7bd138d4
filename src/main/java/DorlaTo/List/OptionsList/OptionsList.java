/*
 * Shows a titled list of options built from one string, in radio mode (one chosen index) or
 * checkbox mode (one boolean per item). The static factory methods split the string with
 * StringConverter, make one icon-and-text item per entry and call the constructor for the mode.
 * Each constructor installs the list and records the mode before setCommands, because setCommands
 * reads the mode. Select changes the on-screen mark and the stored state together, and Back pops
 * the view and reports to the OptionsListListener. The marker images are static, shared by all
 * instances, and reloaded when the skin changes.
 */
package DorlaTo.List.OptionsList;

import Modules.StringConverter;

import DorlaTo.DisplayListener;
import DorlaTo.List.Adjustsments.IconStringListItem;
import DorlaTo.List.Adjustsments.IconStringListItemAdjustments;
import DorlaTo.List.ListElements;
import DorlaTo.Stable.ListDialogBase_Stable;
import DorlaTo.Stable.SoftKeys_Stable;
import DorlaTo.VCLogger;

import com.motorola.synerj.svc.auf.ResourceManager;
import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.settings.SettingsListener;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;

import javax.microedition.lcdui.Image;

public final class OptionsList extends ListDialogBase_Stable implements UIKeyboardListener, UICommandListener, SettingsListener
{
    /**
     * Command ids passed to setSoftkeyCommand and addMenuCommand and matched again in onCommand;
     * because they are constant variables they can serve as switch case labels.
     */
    private final int iCommand_Back = 0;
    private final int iCommand_Select = -1;
    /**
     * Mode codes stored in iMyType; every getter tests against these two and returns its default
     * branch for any other value.
     */
    private final int iOptionsType_Radio = 1; // Only one option can be selected
    private final int iOptionsType_ChBox = 2; // Multiple options can be selected.
    private final int iMenu_SelectAll = 3;
    private final int iMenu_UnSelectAll = 4;

    /**
     * Called once from the Back command, after the dialog has been popped.
     */
    private OptionsListListener ollMyListener;

    // для iOptionsType_Radio
    private int iSelectedOption;

    // для iOptionsType_ChBox
    private boolean[] bSelectedOptions;

    private int iMyType;
    /**
     * Set by every change made through the two setters, so it stays true even if later changes
     * bring the options back to where they started.
     */
    private boolean bOptionsChanged;

    /**
     * imgSelector marks the chosen radio item; imgChBox_X and imgChBox_O draw the checked and
     * unchecked boxes.
     */
    private static Image imgSelector, imgChBox_X, imgChBox_O;

    /**
     * Runs initImages when the class loads, before either factory method reads the images.
     */
    static
    {
        initImages();
    }

    /**
     * Radio-mode constructor; iSelectedOption must be a valid index into ListElements.
     */
    private OptionsList(OptionsListListener OptionsListListener, ListElements ListElements, int iSelectedOption, String sTitle)
    {
        super(Adjuster.getDecorator(2));

        setList(new List(ListAdjustments.getAdjustments(0), ListElements, 1));
        // The mode must be set before setMyOptionSelected and setCommands, since both branch on
        // it.
        setMyType(iOptionsType_Radio);

        // iSelectedOption is still 0 here, so this clears item 0's mark and then marks the
        // requested item: with 2 requested, item 0 is cleared and item 2 is drawn.
        setMyOptionSelected(iSelectedOption);
        
        this.ollMyListener = OptionsListListener;
        this.setCurrentItem(iSelectedOption);
        
        setKeyboardListener(this);
        setCommandListener(this);
        setCommands(sTitle);

        // Reset after setMyOptionSelected has set it to true, so a freshly built dialog reports no
        // change.
        bOptionsChanged = false;
    }

    /**
     * Checkbox-mode constructor; the array needs at least one entry per list item.
     */
    private OptionsList(OptionsListListener OptionsListListener, ListElements ListElements, boolean bSelectedOptions[], String sTitle)
    {
        super(Adjuster.getDecorator(2));

        setList(new List(ListAdjustments.getAdjustments(0), ListElements, 1));
        setMyType(iOptionsType_ChBox);

        // The caller's array itself is kept and later written in place by setMyOptionsSelected, so
        // the caller sees each toggle through its own reference.
        this.bSelectedOptions = bSelectedOptions;
        
        this.ollMyListener = OptionsListListener;

        setKeyboardListener(this);
        setCommandListener(this);
        setCommands(sTitle);

        bOptionsChanged = false;
    }

    /**
     * Only checkbox mode gets the menu with select-all and unselect-all; radio mode hides the menu
     * softkey icon.
     */
    private void setCommands(String sTitle)
    {
        setTitle(sTitle, 2);
        // set Left & Right Command
        setSoftkeyCommand("Назад", iCommand_Back, SoftKeys_Stable.LEFT_SOFT_KEY);
        setSoftkeyCommand("Выбрать", iCommand_Select, SoftKeys_Stable.RIGHT_SOFT_KEY);

        if (!isRadio())
        {
            setMenuCommandsTitle("Меню");

            addMenuCommand("Выделить все",iMenu_SelectAll, 0);
            addMenuCommand("Снять выделение",iMenu_UnSelectAll, 1);
            setKeepMenuSofkeyIcon(true);
        }
        else
        {
            setKeepMenuSofkeyIcon(false);
        }
    }

    public void onKeyDown(int i) {}
    public void onKeyReleased(int i) {}
    public void onKeyRepeated(int i) {}
    public void onKeyLongPress(int i) {}

    /**
     * A short press of key code -8 is handled the same as the Back softkey.
     */
    public void onKeyShortPress(int iKey)
    {
        switch (iKey)
        {
            case -8:
                this.onCommand(iCommand_Back);
                break;
        }
    }

    public void onCommand(int iCommandID)
    {
        switch(iCommandID)
        {
            // In radio mode the focused item becomes the only mark; in checkbox mode the focused
            // item flips, so pressing Select twice restores it.
            case iCommand_Select:
                if (isMyType(iOptionsType_Radio))
                {
                    setMyOptionSelected(this.getCurrentItemIdx());
                }
                else if (isMyType(iOptionsType_ChBox))
                {
                    setMyOptionsSelected(this.getCurrentItemIdx(), !getIsSelected(this.getCurrentItemIdx()));
                }
                break;
            case iCommand_Back:
                // The view is popped before the listener runs, so the listener works with this
                // dialog already off the stack.
                hide();
                if (isMyType(iOptionsType_Radio))
                {
                    ollMyListener.optionSelected(this, getMyOptionSelected());
                }
                else if (isMyType(iOptionsType_ChBox))
                {
                    // Checkbox mode has no single answer, so -1 is sent and the listener has to
                    // read getMyOptionsSelected or getMySelectedOptionsNames.
                    ollMyListener.optionSelected(this, -1);
                }
                break;
            // setMyOptionsSelected ignores these calls outside checkbox mode, though each call
            // still repaints.
            case iMenu_SelectAll:
                for (int i=0;i<getList().getItemsData().size();i++)
                {
                    setMyOptionsSelected(i, true);
                }
                break;
            case iMenu_UnSelectAll:
                for (int i=0;i<getList().getItemsData().size();i++)
                {
                    setMyOptionsSelected(i, false);
                }
                break;
        }
    }

    // for iOptionsType_Radio
    public void setMyOptionSelected(int i_iOptionID)
    {
        // The previous item's image is switched off before the index moves, so at most one radio
        // item is drawn as chosen; in checkbox mode only the repaint happens.
        if (isMyType(iOptionsType_Radio))
        {
            ((IconStringListItem)((ListElements)getList().getItemsData()).at(iSelectedOption)).setPaintImage(false);

            iSelectedOption = i_iOptionID;

            ((IconStringListItem)((ListElements)getList().getItemsData()).at(iSelectedOption)).setPaintImage(true);

            bOptionsChanged = true;
        }

        this.repaint();
    }
    
    public int getMyOptionSelected()
    {
        if (isMyType(iOptionsType_Radio))
        {
            return iSelectedOption;
        }
        else
        {
            return -1;
        }
    }

    // for iOptionsType_ChBox
    public void setMyOptionsSelected(int i_iOptionID, boolean bSelected)
    {
        // Swaps the icon between checked and unchecked box and stores the flag at the same index,
        // keeping picture and array in step.
        if (isMyType(iOptionsType_ChBox))
        {
            ((IconStringListItem)((ListElements)getList().getItemsData()).at(i_iOptionID)).setPaintImage(bSelected ? imgChBox_X : imgChBox_O);

            bSelectedOptions[i_iOptionID] = bSelected;

            bOptionsChanged = true;
        }

        this.repaint();
    }
    
    public boolean[] getMyOptionsSelected()
    {
        if (isMyType(iOptionsType_ChBox))
        {
            // Returns the stored array itself, not a copy.
            return bSelectedOptions;
        }
        else if (isMyType(iOptionsType_Radio))
        {
            // Radio mode keeps no array, so a new one is built on each call with only the chosen
            // index true: three items with choice 1 give {false, true, false}.
            boolean bSelected[] = new boolean[((ListElements)getList().getItemsData()).size()];
            bSelected[iSelectedOption] = true;

            return bSelected;
        }
        else
        {
            return null;
        }
    }

    // для обеих типов
    public boolean getIsSelected(int iOption)
    {
        if (isMyType(iOptionsType_Radio))
        {
            // In radio mode only the one chosen index answers true.
            return (iSelectedOption == iOption);
        }
        else if (isMyType(iOptionsType_ChBox))
        {
            return bSelectedOptions[iOption];
        }
        else
        {
            return false;
        }
    }

    public String getMyOptionName(int iOption)
    {
        return ((IconStringListItem)((ListElements)getList().getItemsData()).at(iOption)).getText();
    }
    
    public String getMySelectedOptionsNames()
    {
        ListElements les = ((ListElements)getList().getItemsData());
        String sString = "";

        // A comma follows each selected name, so the last comma is always that trailing separator:
        // with A, B, C and A and C selected the loop yields "A,C," and the cut leaves "A,C".
        for (int i=0;i<les.size();i++)
        {
            sString += (getIsSelected(i) ? ((IconStringListItem)les.at(i)).getText()+"," : "");
        }

        // When nothing is selected the string is empty, has no comma and comes back as "".
        if (sString.lastIndexOf(',')>=0)
            sString = sString.substring(0, sString.lastIndexOf(','));

        return sString;
    }

    // служебные функции
    private boolean isMyType(int iWhichType)
    {
        if (iWhichType == getMyType())
            return true;
        else
            return false;
    }

    private void setMyType(int iType)
    {
        this.iMyType = iType;
    }
    
    public int getMyType()
    {
        return iMyType;
    }

    public boolean isRadio()
    {
        return isMyType(iOptionsType_Radio);
    }
    
    public boolean isOptionsChanged()
    {
        return bOptionsChanged;
    }


    // стандартные функции
    public void show()
    {
        // Pushes onto the DisplayListener view stack; hide pops this same instance.
        DisplayListener.pushView(this);
    }
    
    public void hide()
    {
        DisplayListener.popView(this);
    }

    public void skinChanged()
    {
        // Reloads the shared images; later toggles in setMyOptionsSelected use the reloaded
        // checkbox images.
        initImages();
    }
	public void themeChanged(String sName) {}
    public void wallpaperChanged(String sName) {}
    public void wallpaperLayoutChanged(int iBgLayout) {}
    public void colorStyleChanged() {}

    // статические методы
    // Every item in List has check box. You may select one or more items.
    public static OptionsList getOptionsList(OptionsListListener OptionsListListener, String sItems, boolean bSelectedItems[], String sTitle)
    {
        // bSelectedItems needs at least as many entries as the parsed strings, since entry i picks
        // the starting box of item i.
        String sItemsArray[] = StringConverter.getStrings(sItems);
        ListElements les = new ListElements();
        
        for (int i=0;i<sItemsArray.length;i++)
        {
            les.append(new IconStringListItem(IconStringListItemAdjustments.getAdjustments(bSelectedItems[i] ? imgChBox_X : imgChBox_O), sItemsArray[i], true));
        }
        
        return new OptionsList(OptionsListListener, les, bSelectedItems, sTitle);
    }

    // Only radio is available. You may select only one items.
    public static OptionsList getOptionsList(OptionsListListener OptionsListListener, String sItems, int iSelectedItem, String sTitle)
    {
        String sItemsArray[] = StringConverter.getStrings(sItems);
        ListElements les = new ListElements();

        for (int i=0;i<sItemsArray.length;i++)
        {
            // Every radio item is given imgSelector; the third argument is true only for the item
            // at iSelectedItem.
            les.append(new IconStringListItem(IconStringListItemAdjustments.getAdjustments(imgSelector), sItemsArray[i], i == iSelectedItem ? true : false));
        }

        return new OptionsList(OptionsListListener, les, iSelectedItem, sTitle);
    }

    private static void initImages()
    {
        // On the R452B platform the images are loaded from the application's own GIF resources.
        if (SoftKeys_Stable.R452B_PLATFORM)
        {
            // Any exception while loading is swallowed; fields not yet assigned keep their earlier
            // value, null on the first load.
            try
            {
                imgSelector = Image.createImage("/focus_checked_box.gif");
                imgChBox_X = Image.createImage("/normal_checked_box.gif");
                imgChBox_O = Image.createImage("/normal_unchecked_box.gif");
            }
            catch (Exception e) {}
        }
        else
        {
            try
            {
                // Elsewhere the images come by index from the framework's resource manager; if it
                // throws IllegalArgumentException, the failure is logged and the same GIF
                // resources are loaded instead.
                ResourceManager rm = ResourceManager.getResourceManager("com.motorola.synerj.framework");

                imgSelector = rm.getImage(7);
                imgChBox_X = rm.getImage(10);
                imgChBox_O = rm.getImage(11);
            }
            catch (IllegalArgumentException e)
            {
                VCLogger.writeLog("VC SYSTEM ERROR: loading imgChBox_X & imgChBox_O & imgSelector is faled");
                try
                {
                    imgSelector = Image.createImage("/focus_checked_box.gif");
                    imgChBox_X = Image.createImage("/normal_checked_box.gif");
                    imgChBox_O = Image.createImage("/normal_unchecked_box.gif");
                }
                catch (Exception e2) {}
            }
        }
    }
}
