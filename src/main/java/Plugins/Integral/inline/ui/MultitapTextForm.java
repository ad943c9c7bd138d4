package Plugins.Integral.inline.ui;

import java.util.Vector;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.ui.items.SelectionItem;

/**
 * Single-line multitap text input. Pressing a digit key offers
 * the characters for that key at the caret; pressing another
 * digit takes the current choice and moves on to the next key.
 * While choosing, 0 toggles the char case and left and right
 * step through the keys; otherwise left and right move the caret.
 * Star deletes the character before the caret and hash the one
 * at the caret.
 */
public final class MultitapTextForm extends InputFormCanvas {

	/** The currently entered text */
	private String text;
	/** The current edit position in the text */
	private int caret;
	/** Whether we are cycling options */
	private boolean cycling;
	/** The upper/lower case switch state */
	private boolean upperCase;
	/** The last key pressed */
	private int lastKey;

	/** The character map for the keys */
	private static final char[][] charTable = {
		/* 0 */ {' ','0'},
		/* 1 */ {'.','?','!',',','@','\'','-','_',':',';','(',')','&','\"','~','1','0','$','+','*','/','\\','[',']','=','>','<','#'},
		/* 2 */ {'A','B','C','2'},
		/* 3 */ {'D','E','F','3'},
		/* 4 */ {'G','H','I','4'},
		/* 5 */ {'J','K','L','5'},
		/* 6 */ {'M','N','O','6'},
		/* 7 */ {'P','Q','R','S','7'},
		/* 8 */ {'T','U','V','8'},
		/* 9 */ {'W','X','Y','Z','9'}
	};

	/**
	 * Constructor
	 * @param parent The parent form.
	 * @param initial The default value
	 */
	public MultitapTextForm(BaseCanvas parent, String initial)
	{
		super(parent, AppContext.getString(1541));
		//Clear the items in the list
		Vector items = new Vector();
		itemList.setItems(items);
		itemList.setWrapAround(false);
		// While caret is -1, the first setText call puts the caret after the initial text.
		caret = -1;		// To indicate not started
		upperCase = true;
		// Keys are kept as character codes, '1' not 1, and insertChar subtracts '0' to index the
		// table.
		lastKey = '1';
		cycling = false;
		setText(initial);
	}

	public final void onResult(Object item)
	{
		// The base class handles the two key labels and may submit and return before this runs.
		super.onResult(item);
		if (item instanceof SelectionItem)
		{
			if (cycling)
			{
				SelectionItem sel = (SelectionItem)item;
				// The chosen character was inserted at the caret, so the caret moves past it
				// before setText selects the next position.
				caret++;
				setText(sel.getLabel());
				cycling = false;
			}
			else
			{
				// Not choosing yet, so this offers the characters of the last key used.
				insertChar(lastKey);
			}
		}
	}

	/**
	 * Take the current choice when the form is submitted.
	 */
	protected final void onSubmit()
	{
		if (cycling) setText(itemList.getSelectedLabel());	// Complete current choice
		super.onSubmit();
	}

	/**
	 * Offer the characters of the given key at the caret.
	 * @param key The key pressed.
	 */
	private void insertChar(int key)
	{
		// The key becomes a table row, for example '7' (55) becomes 7.
		key -= '0';
		if (key < charTable.length)
		{
			char[] chars = charTable[key];
			Vector items = new Vector();
			for (int i = 0; i < chars.length; i++)
			{
				String txt = ""+chars[i];
				if(!upperCase) txt = txt.toLowerCase();
				// Each option is the whole text with one character inserted, so taking an option
				// replaces the text. Text "AB" with caret 1 and key '2' gives "AAB", "ABB", "ACB"
				// and "A2B".
				String newText = text.substring(0,caret)+txt+text.substring(caret);
				SelectionItem item = new SelectionItem(newText);
				item.setSelection(caret, 1);
				items.addElement(item);
			}
			cycling = true;
			itemList.setItems(items);
			itemList.repaintArea();
			// The key is stored as a character code again, so the '0' to '9' wrap in handleKey
			// still applies.
			this.lastKey = key+'0';
		}
	}

	/**
	 * Set the current text
	 * @param value The new text.
	 */
	private void setText(String value)
	{
		text = value;
		// Only the first call moves the caret; later calls keep it where it is.
		if (caret == -1) caret = text.length();
		Vector items = new Vector();
		SelectionItem item = new SelectionItem(text);
		item.setSelection(caret, 1);
		items.addElement(item);
		itemList.setItems(items);
		itemList.repaintArea();
	}

	/**
	 * @return The currently entered text.
	 */
	public final String getText()
	{
		return text;
	}

	protected final boolean handleKey(int key)
	{
		if (key >= '0' && key <= '9')
		{
			if (cycling)
			{
				if (key == '0')
				{
					// Toggle case. Clear the selection and redraw
					upperCase = !upperCase;
					// The list is rebuilt in the other case, so the current index is kept and
					// passed back afterwards.
					int pc = itemList.getSelectedIndex();
					insertChar(lastKey);
					itemList.roundToPercent(pc);
				}
				else
				{
					// The current choice becomes the text and the caret moves past it before the
					// new key's characters are offered.
					text = itemList.getSelectedLabel();
					caret++;
					insertChar(key);
				}
			}
			else insertChar(key);
		}
		// Key code -2 steps left, -5 steps right
		if (!cycling && key == -2 && caret > 0)
		{
			caret--;
			setText(text);
		}
		if (!cycling && key == -5 && caret < text.length())
		{
			caret++;
			setText(text);
		}
		if (!cycling && key == '*' && caret > 0)
		{
			text = text.substring(0,caret-1)+text.substring(caret);
			caret--;
			setText(text);
		}
		if (!cycling && key == '#' && caret < text.length())
		{
			text = text.substring(0,caret)+text.substring(caret+1);
			setText(text);
		}
		// While choosing, left and right step through keys 0 to 9 and wrap at either end.
		if (cycling && key == -2)
		{
			lastKey--;
			if (lastKey < '0') lastKey = '9';
			insertChar(lastKey);
		}
		if (cycling && key == -5)
		{
			lastKey++;
			if (lastKey > '9') lastKey = '0';
			insertChar(lastKey);
		}
		// BaseCanvas.keyPressed then still runs its menu and key label handling.
		return false;	// Always pass it on
	}
}
