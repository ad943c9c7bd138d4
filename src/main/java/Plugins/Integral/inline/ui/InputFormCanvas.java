package Plugins.Integral.inline.ui;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.ui.widgets.Label;
import Plugins.Integral.inline.ui.widgets.ListWidget;
import Plugins.Integral.inline.ui.widgets.ZoomEffect;
import Plugins.Integral.inline.ui.layout.LayoutGroup;

/**
 * Simple form for text input and user interaction.
 * Consists of a title label, a row with two key labels
 * around a hidden zoom widget, and a list. Pressing the
 * first label submits the form and returns to the previous
 * canvas; the second returns without submitting.
 */
public class InputFormCanvas extends BaseCanvas
{
	/** The option list */
	protected ListWidget itemList;
	/** Submit field, bound to key code -21 */
	private Label firstField;
	/** Return field, bound to key code -22 */
	private Label secondField;
	
	/**
	 * Constructor that just includes a title.
	 * @param parent The parent form.
	 * @param title The item title.
	 */
	public InputFormCanvas(BaseCanvas parent, String title)
	{
		this(parent, title, AppContext.getString(1281), AppContext.getString(1282));
	}
	
	/**
	 * Constructor. Creates but does not show the canvas.
	 * @param parent The parent form.
	 * @param title The item title.
	 * @param first The first key label.
	 * @param second The second key label.
	 */
	public InputFormCanvas(BaseCanvas parent, String title, String first, String second)
	{
		setFullScreenMode(true);
		setPrevious(parent);
		// Set title
		LayoutGroup caption = getLayouts().addGroup(3);
		Label list = new Label(this,title);
		// The base class holds the title label's parent canvas, not the list; this only sets its
		// display.
		list.setAlignMode(1);
		list.setBordered(true);
		addItemTo(list, caption);
		// Now show the menu
		LayoutGroup pick = getLayouts().addGroup(4);
		firstField = new Label(this,first);
		firstField.setBordered(true);
		firstField.setAlignMode(1);
		// The priority registers the label in BaseCanvas under key code -21, so that key sends it
		// to onResult.
		firstField.setPriority(-21);
		addItemTo(firstField, pick);
		ZoomEffect zoom = new ZoomEffect(this);
		zoom.setBordered(true);
		zoom.setVisible(false);
		zoom.roundToPercent(5);
		// Placed at x equal to its own text height and y 0, between the two labels.
		addItemAt(zoom, pick, zoom.getTextHeight(), 0);
		// Kept hidden until setItemsWithMenu makes the scroll bar visible.
		scrollBar = zoom;
		secondField = new Label(this,second);
		secondField.setBordered(true);
		secondField.setAlignMode(1);
		secondField.setPriority(-22);
		addItemTo(secondField, pick);
		// Create the option list
		LayoutGroup results = getLayouts().addGroup(5);
		itemList = new ListWidget(this);
		addItemTo(itemList, results);
		// The list is highlighted first and gets the key presses.
		setCurrentItem(itemList);
	}

	/**
	 * Process result.
	 * @param item The selected item.
	 */
	public void onResult(Object item)
	{
		super.onResult(item);
		boolean submit = false;
		if (item instanceof Label)
		{
			// A label with empty text does nothing when its key is pressed; the form stays open.
			if (item == firstField && firstField.getText().compareTo("")!=0)
			{
				// onSubmit runs before the previous canvas receives this one, so subclasses store
				// their results first.
				onSubmit();
				submit = true;
			}
			else if (item == secondField && secondField.getText().compareTo("")!=0) submit = false;
			else return;
			returnToPrevious(submit);
		}
	}
	
	/**
	 * Place holder action on submit.
	 */
	protected void onSubmit()
	{
	}
}
