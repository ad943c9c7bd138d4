/*
 * Shows a choice group inside a form as a single placeholder row and edits its choices in a
 * separate List, to which every Choice method delegates. A digit, select, star or pound key makes
 * handleKey put the list on the owner's display. Any command on the list, including the added
 * DISMISS_COMMAND, brings the owner back through commandAction. Font and fit policy settings are
 * not applied.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class ChoiceGroup extends Item implements Choice, CommandListener
{
    /**
     * Display saved when the list is opened; commandAction uses it to return to the owner.
     */
    private Display display = null;
    private List list;

    public ChoiceGroup(String label, int choiceType)
    {
        this(label, choiceType, new String[] {}, new Image[] {} );
    }
    
    public ChoiceGroup(String label, int choiceType, String[] elements, Image[] images)
    {
        // POPUP is handled as EXCLUSIVE, so the list allows a single selection.
        if (choiceType == Choice.POPUP)
            choiceType = Choice.EXCLUSIVE;
        
        list = new List(label, choiceType, elements, images);
        list.addCommand(Alert.DISMISS_COMMAND);
        list.setCommandListener(this);
        this.label = label;
        // The height holds the box that paint2 draws from y 1 to lineHeight + 3; a lineHeight of
        // 16 gives 20.
        preferredHeight = 2 + TextUtils.lineHeight + 1 + 1;
    }

    // draws a placeholder row; the choices are edited in a separate list
    final void paint2(UIGraphics graphics, boolean isFocused)
    {
        synchronized (this)
        {
            graphics.setColor(Colors.get(1));
            graphics.fillRect(3, 1, displayWidth - 3 - 3, TextUtils.lineHeight + 1 + 1);
            // Focus is shown only by the outline color: 16711680 is 0xFF0000 (red) and 0 is black.
            graphics.setColor(isFocused ? 16711680 : 0);
            graphics.drawRect(3, 1, displayWidth - 3 - 3, TextUtils.lineHeight + 1 + 1);
            graphics.drawString("Edit Choice Group...", 6, 2, 20);
        }
    }
    
    // digit, select, star and pound keys open the list
    final boolean handleKey(int keyCode)
    {
        synchronized (list)
        {
            // The codes '0' to '9' equal the KEY_NUM constants; if the owner has no display, or
            // for any other key such as -1, false is returned and the list stays hidden.
            if (owner.display == null || (keyCode < '0' || keyCode > '9') && keyCode != -20 && keyCode != Canvas.KEY_STAR && keyCode != Canvas.KEY_POUND)
                return false;
            
            // Saved here because commandAction needs it while the list is current.
            display = owner.display;
            owner.display.setCurrent(list);
            return true;
        }
    }
    
    public void commandAction(Command command, Displayable displayable)
    {
        // Works only after handleKey has set display.
        display.setCurrent(owner);
    }

    public int size()
    {
        return list.size();
    }

    public String getString(int elementNum)
    {
        return list.getString(elementNum);
    }

    public Image getImage(int elementNum)
    {
        return list.getImage(elementNum);
    }

    public int append(String stringPart, Image imagePart)
    {
        return list.append(stringPart, imagePart);
    }

    public void insert(int elementNum, String stringPart, Image imagePart)
    {
        list.insert(elementNum, stringPart, imagePart);
    }

    public void delete(int elementNum)
    {
        list.delete(elementNum);
    }

    public void deleteAll()
    {
        list.deleteAll();
    }

    public void set(int elementNum, String stringPart, Image imagePart)
    {
        list.set(elementNum, stringPart, imagePart);
    }

    public boolean isSelected(int elementNum)
    {
        return list.isSelected(elementNum);
    }

    public int getSelectedIndex()
    {
        return list.getSelectedIndex();
    }

    public int getSelectedFlags(boolean[] selectedArray_return)
    {
        return list.getSelectedFlags(selectedArray_return);
    }

    public void setSelectedIndex(int elementNum, boolean selected)
    {
        list.setSelectedIndex(elementNum, selected);
    }

    public void setSelectedFlags(boolean[] selectedArray)
    {
        list.setSelectedFlags(selectedArray);
    }

    /**
     * Font changes are logged and dropped; getFont always reports the default font.
     */
    public void setFont(int elementNum, Font font)
    {
        System.out.println("ChoiceGroup.setFont() is not supported on Motorola");
    }

    public Font getFont(int elementNum)
    {
        return Font.getDefaultFont();
    }

    /**
     * The fit policy is ignored and reported as 0.
     */
    public void setFitPolicy(int fitPolicy)
    {
        System.out.println("ChoiceGroup.setFitPolicy() is not supported yet");
    }

    public int getFitPolicy()
    {
        return 0;
    }
    
}
