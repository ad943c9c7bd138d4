package Plugins.Integral.inline.ui;

import java.util.Vector;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.ui.items.CheckItem;
import Plugins.Integral.inline.ui.items.LabelItem;

/**
 * Interface for editing string arrays within the settings storage. This is
 * a list of checkbox items with a menu of four commands. The add command
 * opens a MultitapTextForm with the preset text and the edit command opens
 * one with the selected text; both add their result as a new item. The alt
 * command opens one with the selected text and replaces the selected item
 * with the result. Delete removes the selected item.
 */
public final class StringListForm extends InputFormCanvas
{
	
	private LabelItem addCommand;
	private LabelItem editCommand;
	private LabelItem altCommand;
	private LabelItem deleteCommand;
	/** The settings key for the items */
	private String itemsKey;
	/** The settings key for the flags */
	private String flagsKey;
	/** The initial text for a new item */
	private String addTitle;
	
	public StringListForm(BaseCanvas parent, String title, String itemsKey, String flagsKey, String addTitle)
	{
		super(parent, title);
		
		this.itemsKey = itemsKey;
		this.flagsKey = flagsKey;
		this.addTitle = addTitle;
		
		// Pull the items and their flags from the settings
		Vector items = new Vector();
		// The items setting must be present. A missing or short flags array gives frame 1 to the
		// remaining items.
		String[] rawItems = (String[])AppContext.getSetting(itemsKey);
		byte[] frames = (byte[])AppContext.getSetting(flagsKey);
		for (int i = 0; i < rawItems.length; i++)
		{
			// Items are shown and stored in lower case.
			CheckItem item = new CheckItem(rawItems[i].toLowerCase(),1);
			byte frame = 1;
			if (frames != null && i < frames.length) frame = frames[i];
			item.setFrame(frame);
			items.addElement(item);
		}
		itemList.setItems(items);

		// Sub menu options
		addCommand = new LabelItem(AppContext.getString(1537));
		editCommand = new LabelItem(AppContext.getString(1538));
		altCommand = new LabelItem(AppContext.getString(1539));
		deleteCommand = new LabelItem(AppContext.getString(1540));
		Vector menuItems = new Vector();
		// The replace command is first in the menu.
		menuItems.addElement(altCommand);
		menuItems.addElement(addCommand);
		menuItems.addElement(editCommand);
		menuItems.addElement(deleteCommand);
		setItems(menuItems);
	}
	
	/**
	 * Store the items and their flags back into the settings.
	 */
	protected final void onSubmit()
	{
		super.onSubmit();
		// The vector returned by clearColorCache is read as the list's CheckItems, in list order.
		Vector results = itemList.getItems();
		int size = results.size();
		String[] rawItems = new String[size];
		byte[] frames = new byte[size];
		for (int i = 0; i < size; i++)
		{
			CheckItem item = (CheckItem)results.elementAt(i);
			rawItems[i] = item.getLabel();
			frames[i] = (byte)item.getFrame();
		}
		AppContext.putSetting(itemsKey, rawItems);
		AppContext.putSetting(flagsKey, frames);
	}

	/**
	 * Respond to menu key selection e.g. an item pressed
	 * from the option list.
	 */
	public final void onResult(Object item)
	{
		// The base class may call onSubmit here, which writes both settings.
		super.onResult(item);
		String newInput;
		if (item == addCommand)
		{
			MultitapTextForm form = new MultitapTextForm(this,addTitle);
			form.show();
			closeMenu();
		}
		if (item == editCommand && itemList.getSelectedItem() != null)
		{
			MultitapTextForm form = new MultitapTextForm(this,itemList.getSelectedLabel());
			form.show();
			closeMenu();
		}
		if (item == altCommand && itemList.getItems().size() > 0)
		{
			MultitapTextForm form = new MultitapTextForm(this,itemList.getSelectedLabel());
			// A non-zero timeout marks a replace; the result branch below reads it back.
			form.setTimeout(1);	// The result replaces the selected item
			form.show();
			closeMenu();
		}
		if (item == deleteCommand && itemList.getItems().size() > 0)
		{
			Vector items = itemList.getItems();
			int pos = itemList.getSelectedIndex();
			// The selection then moves to the item before the removed one, or stays at 0.
			items.removeElementAt(pos);
			itemList.setItems(items);
			if (pos > 0) itemList.roundToPercent(pos-1);
			itemList.repaintArea();
			closeMenu();
		}
		// The result comes back from the text form. It is lower-cased like the loaded items, and
		// an empty result is ignored.
		if (item instanceof MultitapTextForm && (newInput = (((MultitapTextForm)item).getText()).toLowerCase()).length() > 0)
		{
			Vector items = itemList.getItems();
			// A timeout of 0 comes from add or edit; both append a new item rather than changing
			// the selected one.
			if (((MultitapTextForm)item).getTimeout() == 0)
			{
				CheckItem newItem = new CheckItem(newInput,1);
				newItem.setFrame(1);
				items.addElement(newItem);
				itemList.setItems(items);
				// The new last item becomes the selection.
				itemList.roundToPercent(items.size()-1);
			}
			else itemList.getSelectedItem().setLabel(newInput);
			itemList.repaintArea();
		}
	}
}
