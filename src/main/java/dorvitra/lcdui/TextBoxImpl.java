/*
 * Displays a TextBox's text as a read-only, scrollable page of wrapped lines and hands editing to
 * a platform character editor. The editor's text is the content: setStringImpl wraps it into
 * strings, recomputes the pixel height and sizes the scrollbar. paint then draws the lines shifted
 * up by offset, and key releases or repeats scroll offset and the slider together. Editing starts
 * when an editing key is pressed and ends on command -1 or -2, which re-runs setStringImpl; other
 * commands go to the parent's listener. State is guarded by the parent's lock.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.dialog.CharEditorDialog;

import java.util.Vector;

class TextBoxImpl extends PrimaryView implements UIKeyboardListener,UICommandListener {
    private TextBox parent;
    private final int STRING_H_PADDING = 3;

    CharEditorDialog ced;
    private boolean uneditabe;
    private Vector strings;
    private int height;
    private int offset;
    private int sb_offset;
    private int sb_height;

    public TextBoxImpl(TextBox parent) {
        super(Adjuster.getDecorator(2));
        setBox(0,0,0,0,PrimaryDisplay.getWidth(),PrimaryDisplay.getHeight(),3);
        ced = new CharEditorDialog();
        ced.setCommandListener(this);
        strings = new Vector();
        this.parent = parent;
        setKeyboardListener(this);
        setCommandListener(this);
    }

    /**
     * The low 16 bits go to the editor as its constraints, bit 0x10000 masks the text, and bit
     * 0x20000 stops onKeyDown from opening the editor.
     */
    public void setConstraintsImpl(int constraints) {
        ced.setConstraints(constraints & 0xFFFF);
        ced.setIsPassword((constraints & 0x10000) != 0);
        uneditabe = (constraints & 0x20000) != 0;
    }

    public void setStringImpl() {
        String str = ced.getText();

        strings.removeAllElements();
        if(str != null) {
            strings = Formatter.formatString(str, getClientWidth()-2*STRING_H_PADDING);
        }
        // A new text always restarts at the top, both in pixels and in slider steps.
        offset = 0;
        height = strings.size()*Formatter.DEFAULT_FONT_HEIGHT;
        if(strings.size() > 0) height += STRING_H_PADDING;

        //scroll bar
        if(height <= getClientHeight()) {
            sb_offset = 0;
            sb_height = 1;
        } else {
            sb_offset = 0;
            // One slider step per font line of overflow, rounded up: with a font height of 16, ten
            // lines give a height of 163. In a client height of 100, the 63 overflow pixels give 1
            // + 3 steps, plus one for the remainder, so 5 positions.
            sb_height = 1 + (height - getClientHeight())/Formatter.DEFAULT_FONT_HEIGHT;
            if((height - getClientHeight())%Formatter.DEFAULT_FONT_HEIGHT > 0) {
                sb_height++;
            }
        }
        getScrollbar().setScrollbarDims(sb_height,1);
        getScrollbar().setSliderPos(sb_offset);
    }
    public void paint(UIGraphics g) {
        synchronized(Display.DLock) {
            synchronized(parent) {
                int y = 0;
                g.setColor(Colors.get(2));
                for(int i=0;i<strings.size();i++) {
                    String line = (String)strings.elementAt(i);
                    // Each character becomes an asterisk, so a masked line keeps the same length
                    // the formatter wrapped it to.
                    if(ced.getIsPassword()) {
                        StringBuffer sb = new StringBuffer();
                        for(int j=0;j<line.length();j++) {
                            sb.append("*");
                        }
                        line = sb.toString();
                    }
                    g.drawString(line, STRING_H_PADDING, y-offset, 20);
                    y += Formatter.DEFAULT_FONT_HEIGHT;
                }
            }
        }
    }

    public void onKeyDown(int key) {
        synchronized(parent) {
	        // Only codes 48 to 57, 42, 35 and -20 open the editor, and only when the box is
	        // editable and an owner is set.
	        if(!uneditabe && (parent.owner_ != null) &&
	           (((key >= 48) && (key <= 57)) ||
	             (key == -20) ||
	             (key == 42) || (key == 35))) {
	            parent.owner_.setTextEditor(ced);
	        }
        }
    }

    public void onKeyLongPress(int key) {
        if((key==-102)) {
            synchronized(parent) {
                if(parent.owner_ != null) parent.owner_.midlet.notifyBackground();
            }
        }
    }
    public void onKeyReleased(int key) {
        if((key==-1) || (key==-6)) {
            synchronized(parent) {
                // Scrolling is off when all lines fit; otherwise offset moves by one font line per
                // key and sb_offset by one step, each clamped to its own range.
                if(height>getClientHeight()) {
                    if(key==-1) {
                        offset -= Formatter.DEFAULT_FONT_HEIGHT;
                        if(offset < 0) offset = 0;
                        sb_offset--;
                        if(sb_offset < 0) sb_offset = 0;
                    }
                    if(key==-6) {
                        offset += Formatter.DEFAULT_FONT_HEIGHT;
                        if(offset >= (height-getClientHeight())) {
                            offset = (height-getClientHeight()-1); // stop one pixel before the end
                        }
                        sb_offset++;
                        if(sb_offset >= sb_height) sb_offset = sb_height-1;
                    }
                    getScrollbar().setSliderPos(sb_offset);
                    repaint();
                }
            }
        }
    }
    public void onKeyRepeated(int key) {
        onKeyReleased(key);
    }
    public void onKeyShortPress(int key) {
    }
    public void onCommand(int id) {
        synchronized(parent) {
            if((id == -1) || (id == -2)) {
                if(parent.owner_ != null) {
                    parent.owner_.removeTextEditor();
                }

                // Re-reads the editor's text, so changes made while editing appear and the scroll
                // state resets.
                setStringImpl();
                repaint();
                return;
            }
            if(parent.listener_ == null) return;
            Command cmd = parent.getCommandById(id);
            if(cmd == null) return;
            try {
                parent.listener_.commandAction(cmd,parent);
            } catch(Throwable e) {
                System.out.println("commandAction(Command "+id+",TextBox"+this+") "+e);
                e.printStackTrace();
            }
            return;
        }
    }

}
