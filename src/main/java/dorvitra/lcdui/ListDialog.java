/*
 * Shows a List inside a platform list dialog, whose widget list reads from l.items. The select
 * action -1 is handled by mode: mode 2 toggles the current cell's mark, mode 1 sets the list's
 * selected index, and mode 3 sends the list's select command, or List.SELECT_COMMAND, to the
 * listener. Every other action is mapped through findCommand and sent to the listener. Handlers
 * lock the List.
 */
package dorvitra.lcdui;

final class ListDialog extends com.motorola.synerj.ui.dialog.ListDialogBase
        implements com.motorola.synerj.ui.UIKeyboardListener, com.motorola.synerj.ui.UICommandListener
{

    public ListDialog(List l, int mode)
    {
        super(com.motorola.synerj.ui.Adjuster.getDecorator(2));
        list = l;
        this.mode = mode;
        setList(new com.motorola.synerj.ui.widget.List(com.motorola.synerj.ui.widget.ListAdjustments.getAdjustments(0), l.items, 1));
        setKeyboardListener(this);
        setCommandListener(this);
    }

    final void refresh()
    {
        // Call this after l.items changes so the dialog reads the item count again.
        onItemsCountChanged();
    }

    public final void onKeyDown(int k)
    {
    }

    public final void onKeyLongPress(int k)
    {
        if(k != -102 && k != -10)
        {
            return;
        }
        synchronized(list)
        {
            if(list.display != null)
            {
                list.display.midlet.notifyBackground();
            }
        }
    }

    public final void onKeyReleased(int k)
    {
    }

    public final void onKeyRepeated(int k)
    {
    }

    public final void onKeyShortPress(int k)
    {
    }
    
    public final void onCommand(int action)
    {
        synchronized(list)
        {
            if(action == -1)
            {
                if(mode == 2)
                {
                    // The cast works only when every entry in list.items is a ListCell.
                    ListCell item = (ListCell)getCurrentItem();
                    item.setSelected(!item.selected);
                    repaint();
                    return;
                }
                if(mode == 1)
                {
                    // In mode 1 a select changes the list's selection and does not notify the
                    // command listener.
                    list.setSelectedIndex(getCurrentItemIdx(), true);
                    return;
                }
            }
            if(list.commandListener == null)
            {
                return;
            }
            Command c = list.findCommand(action);
            if(action == -1 && mode == 3)
            {
                // In mode 3 the select action always fires a command, even if findCommand found
                // none.
                c = list.selectCommand == null ? List.SELECT_COMMAND : list.selectCommand;
            }
            if(c == null)
            {
                return;
            }
            try
            {
                list.commandListener.commandAction(c, list);
            }
            catch(Throwable t)
            {
                // Listener exceptions are printed so they do not escape the dialog.
                System.out.println((new StringBuffer()).append("commandAction(Command,List) ").append(t).toString());
            }
            return;
        }
    }

    private List list;
    /**
     * Select mode that decides how action -1 is handled in onCommand.
     */
    private int mode;
}
