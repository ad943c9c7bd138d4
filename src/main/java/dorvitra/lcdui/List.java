/*
 * Implements the MIDP List over a collection of ListCell rows drawn by a ListDialog peer. Each
 * content change updates the collection and then calls peer.refresh, while selection-only changes
 * call peer.repaint. Where selection lives depends on the list type. MULTIPLE uses each cell's
 * selected flag, IMPLICIT uses the peer's current item, and EXCLUSIVE uses cell flags, with the
 * first row chosen whenever the list goes from empty to one row.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.util.DualVectorCollection;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * This class mimics the List class of MIDP, both methods and behaviour.
 */
public class List extends Screen implements Choice {
    
    /**
     * Default select command; setSelectCommand treats it the same as null.
     */
    public static final Command SELECT_COMMAND = new Command("", 1, 0);
    
    /**
     * Also stored as the Screen's view; every mutator depends on it existing.
     */
    ListDialog peer;
    
    int listType;
    
    /**
     * Holds only ListCell objects; every accessor casts elementAt results to ListCell.
     */
    DualVectorCollection items;
    
    Command selectCommand;
    
    /**************************************************************************
     * static initialisations
     **************************************************************************/


    static Image iconTopLeft, iconBottomLeft, iconTopRight, iconBottomRight;
    static {
    	try {
			// Each corner icon is a 15x15 quadrant of this atlas. If loading fails, the message is
			// printed and the icons stay null, but the class still initialises.
			Image	atlas	=	Image.createImage("/dorvitra/lcdui/li.png");
	        iconTopLeft 	= 	Image.createImage(atlas, 00, 00, 15, 15, 0);
	        iconBottomLeft 	= 	Image.createImage(atlas, 00, 15, 15, 15, 0);
	        iconTopRight	= 	Image.createImage(atlas, 15, 00, 15, 15, 0);
	        iconBottomRight	= 	Image.createImage(atlas, 15, 15, 15, 15, 0);
    	} catch (Exception ex) {
			System.out.println("Can not load lcdui images: " + ex);
		}
    }
    
    /**************************************************************************
     * List constructors
     **************************************************************************/
    
    public List(String title, int listType) {
    	// Empty arrays give a list with no rows.
    	this(title, listType, new String[] {}, new Image[] {});
    }
    
    public List(String title, int listType, String[] stringElements, Image[] imageElements) {
        // The type is checked before any state is built, so a bad type leaves no half-built list.
        if (listType != Choice.IMPLICIT && listType != Choice.EXCLUSIVE && listType != Choice.MULTIPLE)
            throw new IllegalArgumentException("ListType must be IMPLICIT, EXCLUSIVE, or MULTIPLE");
        this.listType = listType;
        items = new DualVectorCollection();
        for (int i = 0; i < stringElements.length; i++) {
            // A null imageElements gives rows without images; otherwise it must be at least as long
            // as stringElements. A null stringElements throws on length.
            items.addElement(new ListCell(stringElements[i], imageElements == null ? null : imageElements[i], listType));
        }
        // A new EXCLUSIVE list with rows starts with row 0 selected.
        if (stringElements.length > 0 && listType == Choice.EXCLUSIVE) {
            ((ListCell)items.elementAt(0)).setSelected(true);
        }
        // The peer is built only after all rows exist.
        view = peer = new ListDialog(this, listType);
        setTitle(title);
        // Every list type starts with the default select command, although only IMPLICIT lists can
        // change it.
        selectCommand = SELECT_COMMAND;
        peer.repaint();
    }

    /**************************************************************************
     * Public methods
     **************************************************************************/

    public synchronized int size() {
        return items.size();
    }
    
    public synchronized String getString(int elementNum) {
        return ((ListCell)items.elementAt(elementNum)).text;
    }
    
    public synchronized Image getImage(int elementNum) {
        return ((ListCell)items.elementAt(elementNum)).getImage();
    }
    
    public synchronized int append(String stringPart, Image imagePart) {
        items.addElement(new ListCell(stringPart, imagePart, listType));
        // Returns the index of the new last row. For example, appending to a three-row list
        // returns 3.
        if (listType == Choice.EXCLUSIVE && items.size() == 1) ((ListCell)items.elementAt(0)).setSelected(true); //if first item
        peer.refresh();
        return items.size() - 1;
    }
    
    public synchronized void insert(int elementNum, String stringPart, Image imagePart) {
        items.insertElementAt(new ListCell(stringPart, imagePart, listType), elementNum);
        // Selects the new row only when it is the sole row; inserting into a non-empty EXCLUSIVE
        // list leaves the selection where it was.
        if (listType == Choice.EXCLUSIVE && items.size() == 1) ((ListCell)items.elementAt(0)).setSelected(true); //if first item
        peer.refresh();
    }
    
    public synchronized void delete(int elementNum) {
        // The replacement is selected before removal, so the indices used are still valid. With
        // [A,B,C] and A selected, deleting 0 selects B; with C selected, deleting 2 selects A.
        // Deleting the only row leaves an empty list with nothing selected.
        if (listType == Choice.EXCLUSIVE && ((ListCell)items.elementAt(elementNum)).selected) {//select something else
            if (items.size() > 1) {
                if (elementNum == 0) ((ListCell)items.elementAt(1)).setSelected(true); //if deleting first, select the second
                else ((ListCell)items.elementAt(0)).setSelected(true); //if not, then select first
            }
        }
        items.removeElementAt(elementNum);
        peer.refresh();
    }
    
    public synchronized void deleteAll() {
        items.removeAllElements();
        peer.refresh();
    }

    public synchronized void set(int elementNum, String stringPart, Image imagePart) {
        ListCell item = (ListCell)items.elementAt(elementNum);
        // The row's selected flag is kept; only text and image change.
        item.setText(stringPart);
        item.setImage(imagePart);
        peer.refresh();
    }
    
    public synchronized boolean isSelected(int elementNum) {
        return ((ListCell)items.elementAt(elementNum)).selected;
    }
    
    public synchronized int getSelectedIndex() {
        if (listType == Choice.MULTIPLE) {
            return -1;
        } else if (listType == Choice.IMPLICIT) {
            return peer.getCurrentItemIdx();
        } else if (listType == Choice.EXCLUSIVE) {
            // When there is no current item, the result is -1 even if a row is flagged.
            int cur = peer.getCurrentItemIdx();
            if (cur == -1) {
                return -1;
            }
            //this loop starts the search from cur and waits for wrap. It gives prefference to later items in case of selectedIdx removal.
            for (int i = cur; i < items.size(); i++) {
                if (((ListCell)items.elementAt(i)).selected) {
                    return i;
                }
            }
            // Wrap-around pass. With five rows, cur 3 and row 1 selected, rows 3 and 4 miss, then
            // 0 and 1 are scanned, and the result is 1.
            for (int i = 0; i < cur; i++) {
                if (((ListCell)items.elementAt(i)).selected) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    public synchronized int getSelectedFlags(boolean[] selectedArray_return) {
        if (items.size() > selectedArray_return.length) {
            throw new IllegalArgumentException("Given array is too short");
        }
        // Clears the whole array, then marks at most one entry, so the result is only ever 0 or 1.
        if (listType == IMPLICIT || listType == EXCLUSIVE) {
            for (int i = 0; i < selectedArray_return.length; i++) {
                selectedArray_return[i] = false;
            }
            int selected = getSelectedIndex();
            if (selected == -1) {
                return 0;
            }
            selectedArray_return[selected] = true;           
            return 1;
        } else {//MULTIPLE
            int counter = 0;
            // Entries past the last row are cleared, so the array never keeps stale values.
            for (int i = 0; i < selectedArray_return.length; i++) {
                if (i < items.size()) {
                    selectedArray_return[i] = ((ListCell)items.elementAt(i)).selected;
                    if (selectedArray_return[i]) {
                        counter++;
                    }
                } else {
                    selectedArray_return[i] = false;
                }
            }
            return counter;
        }
    }
    
    public synchronized void setSelectedIndex(int elementNum, boolean selected) {
        if (elementNum < 0 || elementNum >= items.size()) {
            throw new IndexOutOfBoundsException("Given elementNum is bad");
        }
        // With selected false, IMPLICIT and EXCLUSIVE lists do nothing.
        if (listType == MULTIPLE) {
            ((ListCell)items.elementAt(elementNum)).setSelected(selected);
            peer.repaint();
        } else if (selected && listType == IMPLICIT) {
            peer.setCurrentItem(elementNum);
        } else if (selected && listType == EXCLUSIVE) {
            // A one-hot array is built and passed to setSelectedFlags, which clears every other
            // row.
            boolean[] flags = new boolean[items.size()];
            flags[elementNum] = true;
            setSelectedFlags(flags);
        }
    }
    
    public synchronized void setSelectedFlags(boolean[] selectedArray) {
        if (items.size() > selectedArray.length) {
            throw new IllegalArgumentException("Given array is too short");
        }
        // An empty list returns after the length check, so no row is touched.
        if (items.size() == 0) {
            return;
        }
        if (listType == MULTIPLE) {
            for (int i = 0; i < items.size(); i++) {
                ((ListCell)items.elementAt(i)).setSelected(selectedArray[i]);
            }
            peer.repaint();
        } else if (listType == IMPLICIT) {
            for (int i = 0; i < items.size(); i++) {
                if (selectedArray[i]) {
                    peer.setCurrentItem(i);
                    return;
                }
            }
            // With no true entry, the current item falls back to row 0.
            peer.setCurrentItem(0);
        } else if (listType == EXCLUSIVE) {
            // All flags are cleared first, and then only the first true entry is set.
            for (int i = 0; i < items.size(); i++) {
                ((ListCell)items.elementAt(i)).setSelected(false);
            }
            for (int i = 0; i < selectedArray.length; i++) {
                if (selectedArray[i]) {
                    ((ListCell)items.elementAt(i)).setSelected(true);
                    peer.repaint();
                    return;
                }
            }
            ((ListCell)items.elementAt(0)).setSelected(true);
            peer.repaint();
        }
    }

    public synchronized void removeCommand(Command cmd) {
        super.removeCommand(cmd);
        // Removing the current select command leaves the list with none.
        if (cmd == selectCommand) {
            selectCommand = null;
        }
    }
    
    public void setSelectCommand(Command cmd) {
        // Display.lock is taken before the list's monitor. Any code that holds both must take them
        // in the same order to avoid deadlock.
        synchronized (Display.lock) {
        synchronized (this) {
        // Other list types ignore the call entirely.
        if (listType != IMPLICIT) return;
        if (cmd == SELECT_COMMAND || cmd == null) {
            selectCommand = null;
        } else {
            // The command is added to the screen before it is stored as the select command.
            addCommand(cmd);
            selectCommand	=	cmd;
        }
        }
        }
    }
    
    public void setFitPolicy(int fitPolicy) {
        System.out.println("List.setFitPolicy() is not supported yet");
    }
    
    public int getFitPolicy() {
        // Returns this value no matter what setFitPolicy was given, since nothing is stored.
        return Choice.TEXT_WRAP_DEFAULT;
    }
    
    public void setFont(int elementNum, Font font) {
        System.out.println("List.setFont() is not supported on Motorola");
    }
    
    public Font getFont(int elementNum) {
        // Returns the default font for every row, since setFont stores nothing.
        return Font.getDefaultFont();
    }

}
