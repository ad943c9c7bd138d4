package dorvitra.lcdui;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.dialog.CharEditorDialog;

import javax.microedition.lcdui.Graphics;

/**
 * This class mimics the TextField class of MIDP, both methods and behaviour.
 */
public class TextField extends Item implements UICommandListener {

	public static final int ANY					=	0;
	public static final int EMAILADDR			=	1;
	public static final int NUMERIC				=	2;
	public static final int PHONENUMBER			=	3;
	public static final int URL					=	4;
	public static final int DECIMAL				=	5;
	/**
	 * Modifier flags take the bits above CONSTRAINT_MASK, so they can be ORed with one of the low
	 * values 0 to 5.
	 */
	public static final int PASSWORD			=	65536;
	public static final int UNEDITABLE			=	131072;
	public static final int SENSITIVE			=	262144;
	public static final int NON_PREDICTIVE		=	524288;
	public static final int INITIAL_CAPS_WORD	=	1048576;
	public static final int INITIAL_CAPS_SENTENCE=	2097152;
	public static final int CONSTRAINT_MASK		=	65535;
	
	private CharEditorDialog editorDialog;
	
	private int constraints;
	private boolean uneditable;
	
	public TextField(String label, String text, int maxSize, int constraints) {
		synchronized (this) {
			editorDialog			=	new CharEditorDialog();
			editorDialog.setTitle(label);
			editorDialog.setCommandListener(this);
			// 2 pixels of top space, one text line, 1 pixel of padding and 1 pixel of border.
			preferredHeight		=	2 + TextUtils.lineHeight + 1 + /*border*/1;
			this.label			=	label;
			if (maxSize > 1274)
				maxSize	=	1274;
			editorDialog.setMaxSize(maxSize);
			if (text == null)
				text	=	"";
			editorDialog.setText(text);
			applyConstraints(constraints);
			repaint();
		}
	}
	
    /**
     * This method is to draw the item
	 * @param g UIGraphics is graphics for this item
	 * @param focused is true if renderer is itself focused
	 */
	final void paint2(UIGraphics g, boolean focused) {
		synchronized (this) {
			//editor area
			g.setColor(Colors.get(1));
			// The field is inset 3 pixels from each side of the item.
			g.fillRect(3, 1, displayWidth - 3 - 3, TextUtils.lineHeight + 1 + /*border*/1);
			//editor border
			g.setColor(focused ? /*red*/0xff0000 : /*black*/0x000000);
			g.drawRect(3, 1, displayWidth - 3 - 3, TextUtils.lineHeight + 1 + /*border*/1);
			//content
			String	content	=	getString();
			// In password mode the text is masked one asterisk per character; the real text stays
			// in the editor.
			if (editorDialog.getIsPassword()) {
				StringBuffer sb	=	new StringBuffer();
				for (int i = 0; i < content.length(); i++)
					sb.append("*");
				content	=	sb.toString();
			}
			// Text starts 3 pixels inside the box, so 12 pixels in all are kept back from the
			// width.
			g.drawString(TextUtils.truncate(content, displayWidth - 3 - 3 - 3 - 3), 3 + 3, 2, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Checks keys handled intrinsicaly by the item
	 * @param keyCode - digit, star, pound or -20 launch the editor
	 * @return true if the key is handled here
	 */
	final boolean handleKey(int keyCode) {
		synchronized (this) {
			// Keys do nothing while the field is uneditable or not on a shown display; the key
			// codes are digits 48 to 57, 42, 35 and -20.
			if (!uneditable && owner.display != null)
				if ((keyCode >= 48 && keyCode <= 57) || keyCode == 42 || keyCode == 35 || keyCode == -20) {
					owner.display.showEditor(editorDialog);
					return true;
				}
		}
		return false;
	}

	public synchronized void setLabel(String label) {
		super.setLabel(label);
		editorDialog.setTitle(label);
	}

    /**
	 * Gets the contents of the TextField as a String.
	 * 
	 * Return value: the contents as a String
     */
	public synchronized String getString() {
		return editorDialog.getText();
	}

    /**
	 * Sets the contents of the TextField to the given String. If the String is null, the contents of the TextField is set to zero length (same as setString("") ).
     */
	public synchronized void setString(String text) {
		if (text == null)
			text	=	"";
		editorDialog.setText(text);
		repaint();
	}

	/**
	 * Gets the contents of the TextField as an array of characters. If the array is longer than necessary to hold the contents, the extra elements of the array are left unchanged.
	 * 
	 * Return value: the number of characters in the array
	 * Exceptions:
	 * NullPointerException if the given char array does not exist
	 * ArrayIndexOutOfBoundsException if the given char array is too short to hold the contents
	 * @param data a character array to receive the data
     */
	public int getChars(char[] data) {
		if (data == null) throw new NullPointerException();
		synchronized (this) {
			// The length test and the copy share one lock so the text cannot change between them.
			if (editorDialog.getText().length() > data.length)
				throw new ArrayIndexOutOfBoundsException();
			editorDialog.getText().getChars(0, editorDialog.getText().length(), data, 0);
			return editorDialog.getText().length();
		}
	}
	
	/**
	 * Sets the contents of the TextField from a character array. If the array is null, the effect is identical to setString(null).
	 * 
	 * Exceptions:
	 * ArrayIndexOutOfBoundsException  - if offset and length specify an array range that does not exist
	 * @param data the character array
	 * @param offset the start of the data to be copied
	 * @param length the number of characters to be copied
	 */
	public void setChars(char[] data, int offset, int length) {
		if (data == null) {
			synchronized (this) {
				editorDialog.setText("");
				repaint();
			}
			return;
		}
		if (offset < 0 || offset > data.length)
			throw new ArrayIndexOutOfBoundsException();
		if (length < 0 || offset + length > data.length)
			throw new ArrayIndexOutOfBoundsException();
		synchronized (this) {
			editorDialog.setText(new String(data, offset, length));
			repaint();
		}
	}
	
	/**
	 * Inserts a string into the contents of the TextField at the desired position. The string must be non-null; otherwise a NullPointerException is thrown. The position is clamped to the current content.
	 * 
	 * @param data the String to be inserted
	 * @param position - the position at which insertion is to occur
	 */
	public void insert(String data, int position) {
		if (data == null) throw new NullPointerException();
		synchronized (this) {
			if (position < 0)
				position	=	0;
			// The position is clamped into 0 to length rather than rejected.
			if (position > editorDialog.getText().length())
				position	=	editorDialog.getText().length();
			StringBuffer	sb	=	new StringBuffer(editorDialog.getText());
			sb.insert(position, data);
			editorDialog.setText(sb.toString());
			repaint();
		}
	}
	
	/**
	 * Inserts a subrange of the data contained in the given character array into the TextField at the desired position. The array must be non-null; otherwise a NullPointerException is thrown.
	 * 
	 * Exceptions:
	 * NullPointerException if the array is null
	 * ArrayIndexOutOfBoundsException - if the offset and length specify array indices outside of the array bounds
	 * @param data the source of the characters
	 * @param offset - the beginning of the region of characters to copy
	 * @param length - the number of characters to copy
	 * @param position - the position at which insertion is to occur
	 */
	public void insert(char[] data, int offset, int length, int position) {
		if (data == null) throw new NullPointerException();
		if (offset < 0 || offset > data.length)
			throw new ArrayIndexOutOfBoundsException();
		if (length < 0 || offset + length > data.length)
			throw new ArrayIndexOutOfBoundsException();
		insert(new String(data, offset, length), position);
	}
	
	/**
	 * Deletes length characters from the TextField starting at the specified offset.
	 * 
	 * Exceptions:
	 * StringIndexOutOfBoundsException - if offset is negative or greater than the length of the TextField
	 * ArrayIndexOutOfBoundsException - if length is negative or offset+length exceeds the length of the TextField
	 * @param offset the beginning of the region to be deleted
	 * @param length - the number of characters to be deleted
	 */
	public synchronized void delete(int offset, int length) {
		// Offset equal to the length is allowed, but then only length 0 passes the next check.
		if (offset < 0 || offset > editorDialog.getText().length())
			throw new StringIndexOutOfBoundsException();
		if (length < 0 || offset + length > editorDialog.getText().length())
			throw new ArrayIndexOutOfBoundsException();
		StringBuffer	sb	=	new StringBuffer(editorDialog.getText());
		sb.delete(offset, offset + length);
		editorDialog.setText(sb.toString());
		repaint();
	}
	
	/**
	 * Gets the maximum size (number of characters) that can be contained in this TextField.
	 * 
	 * Return value: - the maximum size in characters
	 */
	public synchronized int getMaxSize() {
		return editorDialog.getMaxSize();
	}
	
	/**
	 * Sets the maximum size (number of characters) that can be contained in this TextField. The maximum size is silently reduced to 1274.
	 * 
	 * Return value: - the actual maximum size that was set
	 * 
	 * Exceptions:
	 * IllegalArgumentException - if maxSize is zero or less
	 * @param maxSize the new maximum size
	 */
	public int setMaxSize(int maxSize) {
		if (maxSize <= 0) throw new IllegalArgumentException();
		synchronized (this) {
			// Checked before the cap, so 0 and negative sizes throw while large ones are reduced
			// to 1274.
			if (maxSize > 1274)
				maxSize	=	1274;
			editorDialog.setMaxSize(maxSize);
			repaint();
		}
		return maxSize;
	}

	/**
	 * Gets the current number of characters that are contained in this TextField.
	 * 
	 * Return value: - the number of characters currently in the TextField
	 */
	public synchronized int size() {
		return editorDialog.getText().length();
	}
	
	/**
	 * Sets the input constraints of the TextField.
	 */
	public synchronized void setConstraints(int constraints) {
		applyConstraints(constraints);
		repaint();
	}
	
	public synchronized int getConstraints() {
		return constraints;
	}
	
	public int getCaretPosition() {
		//TODO: do not return num of chars
		return size();
	}

    /**
    * Not supported; only prints a notice.
    *
    * @param characterSubset a String specifying the characters to be allowed, or null if all characters are allowed
    */
	public void setInitialInputMode(String characterSubset) {
        System.out.println("TextField: setInitialInputMode(String) is not supported");
	}

	private void applyConstraints(int c) {
		// The editor gets only the low mode bits; PASSWORD and UNEDITABLE are split out below, and
		// the full value is kept for getConstraints.
		editorDialog.setConstraints(c & CONSTRAINT_MASK);
		editorDialog.setIsPassword((c & PASSWORD) != 0);
		uneditable		=	(c & UNEDITABLE) != 0;
		constraints		=	c;
	}

	/**
	 * After edition on end of entering with key - clear attention
	 */
	public void onCommand(int commandId) {
		// Only commands -4 (done) and -2 (cancel) end an edit and clear the attention state.
		if (commandId == -4 || commandId == -2)
			synchronized (this) {
				if (owner.display != null)
					owner.display.clearAttention();
				repaint();
			}
	}
	
}
