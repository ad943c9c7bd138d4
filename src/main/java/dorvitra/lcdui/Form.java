/*
 * A Screen that keeps an ordered Vector of Items and shows them through a FormView. Each Item
 * belongs to at most one Form through its owner field. Adding an owned item throws
 * IllegalStateException, and removing an item clears its owner so it can be added elsewhere. Every
 * change to the list is followed by formView.layoutItems so the view matches the items.
 */
package dorvitra.lcdui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Form extends Screen
{

	//--------------------------------------------------------------------------

	FormView	formView;
	Vector		items;

	//--------------------------------------------------------------------------

	public Form(String title)
	{
		this(title, null);
	}

	//--------------------------------------------------------------------------

	public Form(String title, Item[] items)
	{
		// The view must exist before setTitle, because Displayable.setTitle writes the title into
		// view.
		view = formView = new FormView(this);
		setTitle(title);
		this.items = new Vector();
		if(items != null)
		{
			// Each item is checked as it is reached, and items before an already-owned one have
			// already been claimed when the exception is thrown.
			for(int i = 0; i < items.length; i++)
				if(items[i].owner != null) throw new IllegalStateException();
				else
				{
					this.items.addElement(items[i]);
					items[i].owner = this;
				}
		}

		formView.layoutItems();
	}

	//--------------------------------------------------------------------------

	public int append(Item item)
	{
		if(item.owner != null) throw new IllegalStateException();
		synchronized(this)
		{
			items.addElement(item);
			item.owner = this;
			formView.layoutItems();
			// Returns the new item count, so the first append to an empty form returns 1.
			return items.size();
		}
	}

	//--------------------------------------------------------------------------

	public int append(String str)
	{
		return append(new StringItem(null, str));
	}

	//--------------------------------------------------------------------------

	public int append(Image img)
	{
		return append(new ImageItem(null, img, 0, null));
	}

	//--------------------------------------------------------------------------

	public void insert(int index, Item item)
	{
		if(item.owner != null) throw new IllegalStateException();
		synchronized(this)
		{
			// An index beyond the size makes Vector throw before the item's owner is set.
			items.insertElementAt(item, index);
			item.owner = this;
			formView.layoutItems();
		}
	}

	//--------------------------------------------------------------------------

	public synchronized void delete(int index)
	{
		Item item = (Item)items.elementAt(index);
		// Clearing owner releases the item so it can be appended to a form again.
		item.owner = null;
		items.removeElementAt(index);
		formView.layoutItems();
	}

	//--------------------------------------------------------------------------

	public synchronized void deleteAll()
	{
		for(Enumeration e = items.elements(); e.hasMoreElements();)
		{
			Item item = (Item)e.nextElement();
			item.owner = null;
		}
		items.removeAllElements();
		formView.layoutItems();
	}

	//--------------------------------------------------------------------------

	public synchronized void set(int index, Item item)
	{
		// The new item is inserted at index, which pushes the old one to index + 1, where it is
		// deleted. For example, [A, B] with set(0, C) becomes [C, A, B] and then [C, B].
		insert(index, item);
		delete(index + 1);
	}

	//--------------------------------------------------------------------------

	public synchronized Item get(int index)
	{
		return (Item)items.elementAt(index);
	}

	//--------------------------------------------------------------------------

	public synchronized int size()
	{
		return items.size();
	}

	//--------------------------------------------------------------------------

	public synchronized int getWidth()
	{
		// Reports the FormView content area rather than the full screen size that Displayable
		// reports.
		return formView.getContentWidth();
	}

	//--------------------------------------------------------------------------

	public synchronized int getHeight()
	{
		return formView.getContentHeight();
	}

	//--------------------------------------------------------------------------

	public synchronized void setItemStateListener(ItemStateListener listener)
	{
	}
}
