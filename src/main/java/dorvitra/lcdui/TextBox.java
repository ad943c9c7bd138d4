package dorvitra.lcdui;

public class	TextBox	extends	Screen {
	
	private TextBoxView	textBoxView;

	int			constraints;
	
	/**************************************************************************
	* TextBox constructor
	**************************************************************************/
	
	public TextBox(String title, String text, int maxSize, int constraints) {
		view			=	new TextBoxView(this);
		textBoxView		=	(TextBoxView)view;
		setTitle(title);
		// The same 1274 cap as setMaxSize, applied here without its check for zero or negative
		// sizes.
		if (maxSize > 1274)
			maxSize	=	1274;
		textBoxView.editor.setMaxSize(maxSize);
		if (text == null)
			text	=	"";
		// The text is set after the max size so the editor applies the new limit to it.
		textBoxView.editor.setText(text);
		textBoxView.setConstraints(constraints);
		this.constraints	=	constraints;
		// Lines are refreshed after the constraints are set, since the constraints can change how
		// text is shown.
		textBoxView.refreshLines();
		textBoxView.repaint();
	}

	/**
	 * Gets the contents of the TextBox as a String.
	 * @return String the contents as a String
	 */
	public synchronized String getString() {
		return textBoxView.editor.getText();
	}
	
	/**
	 * Sets the contents of the TextBox to the given String. If the String is null, the contents of the TextBox is set to an empty String.
	 * @param text the value to set, or null
	 */
	public synchronized void setString(String text) {
		if (text == null)
			text	=	"";
		textBoxView.editor.setText(text);
		textBoxView.refreshLines();
		textBoxView.repaint();
	}

	/**
	 * Gets the contents of the TextBox as an array of characters. If the array is longer than necessary to hold the contents, the extra elements of the array are left unchanged.
	 * @param data - a character array to receive the data
	 * @return the number of characters in the array
	 * @throws NullPointerException if the given char array does not exist
	 * @throws ArrayIndexOutOfBoundsException if the given char array is too short to hold the content
	 */
	public int getChars(char[] data) {
		if (data == null)
			throw new NullPointerException("Given char array is null");
		synchronized (this) {
			// The length test and the copy share one lock so the text cannot change between them.
			if (textBoxView.editor.getText().length() > data.length)
				throw new ArrayIndexOutOfBoundsException("Given char array is too short");
			textBoxView.editor.getText().getChars(0, textBoxView.editor.getText().length(), data, 0);
			return textBoxView.editor.getText().length();
		}
	}
	
	/**
	 * Sets the contents of the TextBox from a character array. If the array is null, the effect is identical to setString(null).
	 * @param data the character array
	 * @param offset the start of the data to be copied
	 * @param length the number of characters to be copied
	 * @throws ArrayIndexOutOfBoundsException if offset and length specify an array range that does not exist
	 */
	public void setChars(char[] data, int offset, int length) {
		if (data == null) {
			synchronized (this) {
				textBoxView.editor.setText("");
				textBoxView.refreshLines();
				textBoxView.repaint();
			}
			return;
		}
		// offset equal to data.length is allowed and, with length 0, gives empty text.
		if (offset < 0 || offset > data.length)
			throw new ArrayIndexOutOfBoundsException("Offset paramert is illegal");
		// Example: data.length 10, offset 8 allows length 0 to 2.
		if (length < 0 || offset + length > data.length)
			throw new ArrayIndexOutOfBoundsException("Length paramert is illegal");
		synchronized (this) {
			textBoxView.editor.setText(new String(data, offset, length));
			textBoxView.refreshLines();
			textBoxView.repaint();
		}
	}
	
	/**
	 * Inserts a string into this TextBox at the desired position. The position is clamped to the current content.
	 * @param data the String to be inserted
	 * @param position the position at which insertion is to occur
	 * @throws NullPointerException if the string is null
	 */
	public void insert(String data, int position) {
		if (data == null)
			throw new NullPointerException("Given string is null");
		synchronized (this) {
			// The position is clamped, not rejected: -5 becomes 0 and a value past the end becomes
			// the text length.
			if (position < 0)
				position	=	0;
			if (position > textBoxView.editor.getText().length())
				position	=	textBoxView.editor.getText().length();
			StringBuffer	sb	=	new StringBuffer(textBoxView.editor.getText());
			sb.insert(position, data);
			textBoxView.editor.setText(sb.toString());
			textBoxView.refreshLines();
			textBoxView.repaint();
		}
	}
	
	/**
	 * Inserts a subrange of the data contained in the given character array into the TextBox at the desired position.
	 * @param data the source of the characters
	 * @param offset the beginning of the region of characters to copy
	 * @param length the number of characters to copy
	 * @param position the position at which insertion is to occur
	 * @throws NullPointerException if the array is null
	 * @throws ArrayIndexOutOfBoundsException if the offset and length specify array
	 * indices outside of the array bounds
	 */
	public void insert(char[] data, int offset, int length, int position) {
		// Bounds are checked here and then delegated to insert(String, int), which locks and
		// clamps the position.
		if (data == null)
			throw new NullPointerException("Given string is null");
		if (offset < 0 || offset > data.length)
			throw new ArrayIndexOutOfBoundsException("Offset paramert is illegal");
		if (length < 0 || offset + length > data.length)
			throw new ArrayIndexOutOfBoundsException("Length paramert is illegal");
		insert(new String(data, offset, length), position);
	}

	/**
	 * Deletes length characters from the TextBox starting at the specified offset.
	 * @param offset the beginning of the region to be deleted
	 * @param length the number of characters to be deleted
	 * @throws StringIndexOutOfBoundsException if offset is negative or greater than the length of the TextBox
	 * @throws ArrayIndexOutOfBoundsException if length is negative or offset+length exceeds the length of the TextBox
	 */
	public synchronized void delete(int offset, int length) {
		// Example: for text "abc", offset 3 with length 0 is allowed and deletes nothing.
		if (offset < 0 || offset > textBoxView.editor.getText().length())
			throw new StringIndexOutOfBoundsException("Offset paramert is illegal");
		if (length < 0 || offset + length > textBoxView.editor.getText().length())
			throw new ArrayIndexOutOfBoundsException("Length paramert is illegal");
		StringBuffer	sb	=	new StringBuffer(textBoxView.editor.getText());
		sb.delete(offset, offset + length);
		textBoxView.editor.setText(sb.toString());
		textBoxView.refreshLines();
		textBoxView.repaint();
	}
	
	/**
	 * Gets the maximum size (number of characters) that can be contained in this TextBox.
	 * @return the maximum size in characters
	 */
	public synchronized int getMaxSize() {
		return textBoxView.editor.getMaxSize();
	}
	
	/**
	 * Sets the maximum size (number of characters) that can be contained in this TextBox. The maximum size is silently reduced to 1274.
	 * @param maxSize the new maximum size
	 * @return the actual maximum size that was set
	 * @throws IllegalArgumentException if maxSize is zero or less
	 */
	public int setMaxSize(int maxSize) {
		// Checked before the cap, so 0 and negative sizes throw while large ones are reduced.
		if (maxSize <= 0) throw new IllegalArgumentException();
		synchronized (this) {
			if (maxSize > 1274)
				maxSize	=	1274;
			textBoxView.editor.setMaxSize(maxSize);
			textBoxView.refreshLines();
			textBoxView.repaint();
		}
		// Returns the capped value, e.g. 5000 gives 1274.
		return maxSize;
	}

	/**
	 * Gets the current number of characters that are contained in this TextBox.
	 * @return the number of characters currently in the TextBox
	 */
	public synchronized int size() {
		return textBoxView.editor.getText().length();
	}
	
	/**
	 * Sets the input constraints of the TextBox.
	 * @param constraints see above
	 */
	public synchronized void setConstraints(int constraints) {
		//TODO: check constraints vs current content
		textBoxView.setConstraints(constraints);
		// Stored as given; only the view interprets the value.
		this.constraints	=	constraints;
		textBoxView.refreshLines();
		textBoxView.repaint();
	}
	
	/**
	 * Gets the current input constraints of the TextBox.
	 * @return the current constraints value
	 */
	public synchronized int getConstraints() {
		return constraints;
	}
	
	/**
	 * The caret position is not tracked; always returns 0.
	 * @return 0
	 */
	public int getCaretPosition() {
		// Always 0 because the caret is not tracked.
		return 0;
	}
	
	/**
	 * Not supported; only prints a notice.
	 * @param characterSubset a String specifying the characters to be allowed, or null if all characters are allowed 
	 */
	public void setInitialInputMode(String characterSubset) {
    System.out.println("TextBox: setInitialInputMode(String) is not supported");
	}

	public synchronized void setTitle(String title) {
		super.setTitle(title);
		// The editor title is kept in step with the screen title.
		textBoxView.editor.setTitle(title);
	}
	
}
