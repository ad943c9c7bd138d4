/*
 * Keeps the framework list dialog usable on the non-standard firmwares flagged by SoftKeys_Stable
 * when Keyboard.isCSMPresent() is false. There the positive soft key, left or right as Keyboard
 * reports, holds one command, and a second command turns that key into a fixed menu.
 * setSoftkeyCommand owns that state, and addMenuCommand feeds it until the menu exists and then
 * adds straight into the menu. Both methods are synchronized, so the shared fields change under
 * the instance lock. With a CSM present, or on standard firmware, soft key and menu calls go to
 * the superclass unchanged.
 */
package DorlaTo.Stable;

import com.motorola.synerj.svc.device.Keyboard;
import com.motorola.synerj.ui.PrimaryViewDecorator;
import com.motorola.synerj.ui.dialog.ListDialogBase;

// Works around addMenuCommand and setSoftkeyCommand on non-standard firmwares. On other firmwares
// the original methods addMenuCommand and setSoftkeyCommand are called without any modification

public abstract class ListDialogBase_Stable extends ListDialogBase
{
    /**
     * Id and label of the second positive-key command; -1 and the empty label mean there is none
     * yet, and addMenuCommand checks them to decide whether the menu exists.
     */
    private int iSoftCmdID = -1;
    private String sSoftCmdLabel = "";

    // used for NOT_STANDART_VERSION, else this data no need
    private int iLastSoftCmdID = -1;
    private String sLastSoftCmdLabel = "";
    /**
     * Set by the first positive-key command; after that, another positive-key command builds or
     * updates the menu.
     */
    private boolean bMenuSoftLoaded = false;
    /**
     * Id of the soft key that opens the menu, and also the group id under which menu entries are
     * added.
     */
    private final int iMenuCommand = 666;
    private final String sMenuLabel = "Варианты";
    /**
     * Offset added to later menu priorities; it becomes 1 once the menu holds its first two
     * entries.
     */
    private int iPriority = 0;

    public ListDialogBase_Stable()
    {
        super();
    }

    public ListDialogBase_Stable(PrimaryViewDecorator decorator)
    {
        super(decorator);
    }

    /**
     * On non-standard firmware this calls the superclass method spelled setKeepMenuSoftkeyIcon;
     * elsewhere it calls the superclass setKeepMenuSofkeyIcon.
     */
    public synchronized void setKeepMenuSofkeyIcon(boolean keep)
    {
        if (SoftKeys_Stable.NOT_STANDART_VERSION)
        {
            super.setKeepMenuSoftkeyIcon(keep);
        }
        else
        {
            super.setKeepMenuSofkeyIcon(keep);
        }
    }

    public synchronized void addMenuCommand(String label, int id, int priority)
    {
        if (SoftKeys_Stable.NOT_STANDART_VERSION)
        {
            if (Keyboard.isCSMPresent())
            {
                super.addMenuCommand(label, id, priority);
            }
            else
            {
                // Until a second positive-key command is recorded, menu commands go to the
                // positive soft key. Example: addMenuCommand("Open", 5, 0) makes Open the soft
                // key, addMenuCommand("Save", 6, 0) builds the menu with Open at 0 and Save at 1,
                // and addMenuCommand("Exit", 7, 2) then takes the else branch.
                if (iSoftCmdID == -1 && sSoftCmdLabel == "")
                {
                    if (Keyboard.isPositiveActionOnLeftSoftkey())
                    {
                        setSoftkeyCommand(label, id, SoftKeys_Stable.LEFT_SOFT_KEY);
                    }
                    else
                    {
                        setSoftkeyCommand(label, id, SoftKeys_Stable.RIGHT_SOFT_KEY);
                    }
                }
                else
                {
                    // Once the menu exists, entries join group iMenuCommand with their priority
                    // shifted by iPriority, so Exit at 2 is added at 3, after the first two
                    // entries.
                    super.addMenuCommand(iMenuCommand, label, id, priority + iPriority);
                }
            }
        }
        else
            super.addMenuCommand(label, id, priority);
    }

    public synchronized void setSoftkeyCommand(String label, int id, int key)
    {
        if (SoftKeys_Stable.NOT_STANDART_VERSION)
        {
            if (Keyboard.isCSMPresent())
                super.setSoftkeyCommand(label, id, key);
            else
            {
                // The positive key is the right key unless Keyboard reports positive actions on
                // the left.
                int keyPositive = SoftKeys_Stable.RIGHT_SOFT_KEY;
                if (Keyboard.isPositiveActionOnLeftSoftkey())
                    keyPositive = SoftKeys_Stable.LEFT_SOFT_KEY;

                if (key == keyPositive)
                {
                    // The first command on the positive key is shown as a plain soft key and
                    // remembered so it can move into the menu later.
                    if (!bMenuSoftLoaded)
                    {
                        bMenuSoftLoaded = true;
                        iLastSoftCmdID = id;
                        sLastSoftCmdLabel = label;
                        super.setSoftkeyCommand(label, id, key);
                    }
                    else if (iSoftCmdID == -1 && sSoftCmdLabel == "")
                    {
                        iSoftCmdID = id;
                        sSoftCmdLabel = label;

                        // a second command on the positive key turns it into a menu holding both commands
                        super.setSoftkeyCommand(sMenuLabel, iMenuCommand, keyPositive);

                        // Both remembered commands are re-added as menu entries, with the earlier
                        // one first at priority 0.
                        super.addMenuCommand(iMenuCommand, sLastSoftCmdLabel, iLastSoftCmdID, 0);
                        super.addMenuCommand(iMenuCommand, sSoftCmdLabel, iSoftCmdID, 1);
                        iPriority = 1;
                    }
                    else
                    {
                        // A third or later positive-key command replaces only the second entry;
                        // the first entry and entries added through addMenuCommand stay.
                        super.removeCommand(iSoftCmdID);
                        iSoftCmdID = id;
                        sSoftCmdLabel = label;
                        super.addMenuCommand(iMenuCommand, sSoftCmdLabel, iSoftCmdID, 1);
                        iPriority = 1;
                    }
                }
                else
                    super.setSoftkeyCommand(label, id, key);
            }
        }
        else
            super.setSoftkeyCommand(label, id, key);
    }
}
