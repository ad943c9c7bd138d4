/*
 * Gives a primary view the same soft key handling as ListDialogBase_Stable. On non-standard
 * firmware without a CSM, the positive soft key takes one command, a second command replaces it
 * with a menu under id 666, and later commands swap that menu's second entry. addMenuCommand
 * routes to setSoftkeyCommand until the menu exists and adds to it afterwards. Both methods are
 * synchronized and share the id, label and priority fields. On standard firmware, or with a CSM
 * present, the calls pass to PrimaryView as they are.
 */
package DorlaTo.Stable;

import com.motorola.synerj.svc.device.Keyboard;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.PrimaryViewDecorator;

// Works around addMenuCommand and setSoftkeyCommand on non-standard firmwares. On other firmwares
// the original methods addMenuCommand and setSoftkeyCommand are called without any modification

public abstract class PrimariView_Stable extends PrimaryView
{
    /**
     * Second positive-key command; the pair of -1 and the empty string marks that the menu has not
     * been built.
     */
    private int iSoftCmdID = -1;
    private String sSoftCmdLabel = "";

    // used for NOT_STANDART_VERSION, else this data no need
    private int iLastSoftCmdID = -1;
    private String sLastSoftCmdLabel = "";
    /**
     * True once the first positive-key command has been placed on the key.
     */
    private boolean bMenuSoftLoaded = false;
    private final int iMenuCommand = 666;
    private final String sMenuLabel = "Варианты";
    /**
     * Added to later menu priorities so they follow the first two entries; it is set to 1 when the
     * menu is built.
     */
    private int iPriority = 0;

    public PrimariView_Stable(PrimaryViewDecorator decorator)
    {
        super(decorator);
    }

    /**
     * Non-standard firmware calls the superclass method spelled setKeepMenuSoftkeyIcon; other
     * firmware calls setKeepMenuSofkeyIcon.
     */
    public synchronized void setKeepMenuSofkeyIcon(boolean keep)
    {
        if (SoftKeys_Stable.NOT_STANDART_VERSION)
        {
            super.setKeepMenuSoftkeyIcon(keep);
        }
        else
            super.setKeepMenuSofkeyIcon(keep);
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
                // With no second positive-key command yet, a menu command is placed on the
                // positive key through setSoftkeyCommand, so the first two calls fill the key and
                // then build the menu.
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
                    // Example: with the menu built, addMenuCommand("Help", 9, 4) adds Help to
                    // group 666 at priority 5.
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
                // Right is the positive key unless Keyboard puts positive actions on the left;
                // commands for the other key skip the menu logic.
                int keyPositive = SoftKeys_Stable.RIGHT_SOFT_KEY;
                if (Keyboard.isPositiveActionOnLeftSoftkey())
                    keyPositive = SoftKeys_Stable.LEFT_SOFT_KEY;

                if (key == keyPositive)
                {
                    // The first positive command goes on the key as it is; its id and label are
                    // kept for when the menu replaces it.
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

                        // The saved first command and the new command become menu entries at
                        // priorities 0 and 1.
                        super.addMenuCommand(iMenuCommand, sLastSoftCmdLabel, iLastSoftCmdID, 0);
                        super.addMenuCommand(iMenuCommand, sSoftCmdLabel, iSoftCmdID, 1);
                        iPriority = 1;
                    }
                    else
                    {
                        // Each later positive command drops the previous second entry and takes
                        // its place at priority 1.
                        super.removeCommand(iSoftCmdID);

                        iSoftCmdID = id;
                        sSoftCmdLabel = label;
                        super.addMenuCommand(iMenuCommand, sSoftCmdLabel, iSoftCmdID, 1);
                        iPriority = 1;
                    }
                }
                else
                {
                    super.setSoftkeyCommand(label, id, key);
                }
            }
        }
        else
            super.setSoftkeyCommand(label, id, key);

    }
}
