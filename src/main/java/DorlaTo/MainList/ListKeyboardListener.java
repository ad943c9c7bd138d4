/*
 * Turns key releases on '#', '*' and '5' into the next-window, previous-window and current-window
 * commands. It sends them through the formatter's own command listener, so they behave exactly
 * like those commands; other keys and the other key events are ignored.
 */
package DorlaTo.MainList;

import com.motorola.synerj.ui.UIKeyboardListener;

public final class ListKeyboardListener implements UIKeyboardListener
{
    private ListFormatter lklListFormatter;

    public ListKeyboardListener(ListFormatter LF)
    {
        lklListFormatter = LF;
    }

    public void onKeyDown(int i) {}
    public void onKeyReleased(int keyCode)
    {
        switch (keyCode)
        {
            case 35: // '#'
                lklListFormatter.getCommandListener().onCommand(ListCommandListener.cNextW);
                break;
            case 42: // '*'
                lklListFormatter.getCommandListener().onCommand(ListCommandListener.cPrevW);
                break;
            case 53: // '5'
                lklListFormatter.getCommandListener().onCommand(ListCommandListener.cCurrW);
                break;
        }
    }
    public void onKeyRepeated(int i) {}
    public void onKeyLongPress(int i) {}
    public void onKeyShortPress(int i) {}
}
