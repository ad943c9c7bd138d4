/*
 * Shows a TextBox's text read-only, wrapped and able to scroll, and uses a CharEditorDialog both
 * for editing and to hold the text. Digit, *, # and -20 key presses open the editor through the
 * display unless input is locked. When the editor returns (see onCommand), refreshLines re-reads
 * the editor text and works out the height and pages again. Password text is drawn as asterisks.
 * Scrolling moves one line per key, exactly as in AlertView.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.dialog.CharEditorDialog;

import java.util.Vector;

final class TextBoxView extends com.motorola.synerj.ui.PrimaryView
        implements com.motorola.synerj.ui.UIKeyboardListener, com.motorola.synerj.ui.UICommandListener
{

    public TextBoxView(TextBox textBox)
    {
        super(com.motorola.synerj.ui.Adjuster.getDecorator(2));
        setBox(0, 0, 0, 0, com.motorola.synerj.ui.PrimaryDisplay.getWidth(), com.motorola.synerj.ui.PrimaryDisplay.getHeight(), 3);
        editor = new CharEditorDialog();
        editor.setCommandListener(this);
        lines = new Vector();
        this.textBox = textBox;
        setKeyboardListener(this);
        setCommandListener(this);
    }

    public final void setConstraints(int constraints)
    {
        // low 16 bits: input type, 0x10000: password, 0x20000: not editable
        editor.setConstraints(constraints & 0xffff);
        editor.setIsPassword((constraints & 0x10000) != 0);
        // inputLocked only stops onKeyDown from opening the editor; scrolling and commands still
        // work.
        inputLocked = (constraints & 0x20000) != 0;
    }

    public final void refreshLines()
    {
        // The editor, not the TextBox, holds the current text, so this reads from it.
        String text = editor.getText();
        lines.removeAllElements();
        if(text != null)
        {
            lines = TextUtils.wrap(text, getClientWidth() - 6);
        }
        scrollY = 0;
        contentHeight = lines.size() * TextUtils.lineHeight;
        if(lines.size() > 0)
        {
            contentHeight += 3;
        }
        pageIndex = 0;
        pageCount = 1;
        if(contentHeight > getClientHeight())
        {
            // Example: 10 lines of height 16 plus 3 gives 163. With a client height of 120 the
            // overflow is 43: 43/16 is 2 with remainder 11, so pageCount is 4.
            pageCount += (contentHeight - getClientHeight()) / TextUtils.lineHeight;
            if((contentHeight - getClientHeight()) % TextUtils.lineHeight > 0)
            {
                pageCount++;
            }
        }
        getScrollbar().setScrollbarDims(pageCount, 1);
        getScrollbar().setSliderPos(pageIndex);
    }

    public final void paint(com.motorola.synerj.ui.UIGraphics g)
    {
        synchronized(Display.lock)
        {
            synchronized(textBox)
            {
                int y = 0;
                g.setColor(Colors.get(2));
                for(int i = 0; i < lines.size(); i++)
                {
                    String text = (String)lines.elementAt(i);
                    if(editor.getIsPassword())
                    {
                        StringBuffer b = new StringBuffer();
                        // One asterisk per character of each wrapped line. The wrapping was done
                        // on the real text, so line breaks follow the unmasked widths.
                        for(int j = 0; j < text.length(); j++)
                        {
                            b.append("*");
                        }

                        text = b.toString();
                    }
                    g.drawString(text, 3, y - scrollY, 20);
                    y += TextUtils.lineHeight;
                }

            }
        }
    }

    public final void onKeyDown(int k)
    {
        synchronized(textBox)
        {
            // Codes 48–57 are the characters '0'–'9', 42 is '*' and 35 is '#'. The editor opens
            // only when the text box is attached to a display.
            if(!inputLocked && textBox.display != null && (k >= 48 && k <= 57 || k == -20 || k == 42 || k == 35))
            {
                textBox.display.showEditor(editor);
            }
        }
    }

    public final void onKeyLongPress(int k)
    {
        if(k != -102 && k != -10)
        {
            return;
        }
        synchronized(textBox)
        {
            if(textBox.display != null)
            {
                textBox.display.midlet.notifyBackground();
            }
        }
    }

    public final void onKeyReleased(int k)
    {
        if(k != -1 && k != -6)
        {
            return;
        }
        synchronized(textBox)
        {
            if(contentHeight > getClientHeight())
            {
                if(k == -1)
                {
                    scrollY -= TextUtils.lineHeight;
                    if(scrollY < 0)
                    {
                        scrollY = 0;
                    }
                    pageIndex--;
                    if(pageIndex < 0)
                    {
                        pageIndex = 0;
                    }
                }
                if(k == -6)
                {
                    scrollY += TextUtils.lineHeight;
                    if(scrollY >= contentHeight - getClientHeight())
                    {
                        // Caps scrollY at one less than the overflow, as in AlertView.
                        scrollY = (contentHeight - getClientHeight()) - 1;
                    }
                    pageIndex++;
                    if(pageIndex >= pageCount)
                    {
                        pageIndex = pageCount - 1;
                    }
                }
                getScrollbar().setSliderPos(pageIndex);
                repaint();
            }
        }
    }

    public final void onKeyRepeated(int k)
    {
        // Repeats are handled like releases, so holding a scroll key keeps scrolling.
        onKeyReleased(k);
    }

    public final void onKeyShortPress(int k)
    {
    }

    public final void onCommand(int action)
    {
        synchronized(textBox)
        {
            // Actions -4 (done) and -2 (cancel) come back from the editor; the text is re-wrapped
            // and no command is sent to the listener.
            if(action == -4 || action == -2)
            {
                if(textBox.display != null)
                {
                    // Clears the display's attention state before the new text is shown.
                    textBox.display.clearAttention();
                }
                refreshLines();
                repaint();
                return;
            }
            if(textBox.commandListener == null)
            {
                return;
            }
            Command c = textBox.findCommand(action);
            if(c == null)
            {
                return;
            }
            try
            {
                textBox.commandListener.commandAction(c, textBox);
            }
            catch(Throwable t)
            {
                // Listener exceptions are printed and not passed on.
                System.out.println((new StringBuffer()).append("commandAction(Command ").append(action).append(",TextBox").append(this).append(") ").append(t).toString());
            }
            return;
        }
    }

    private TextBox textBox;
    /**
     * Text editor that also stores the text; package-private.
     */
    CharEditorDialog editor;
    private Vector lines;
    private boolean inputLocked;
    private int contentHeight;
    private int scrollY;
    private int pageIndex;
    private int pageCount;
}
