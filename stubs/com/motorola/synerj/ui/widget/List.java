/* Stand-in for the SynerJ framework's list widget (the phone framework is not rebuilt): rows from a Collection, with a focus. */
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.util.Collection;

public class List {
	ListAdjustments adjustments;
	private Collection items;
	/** Focused row and the first row shown. */
	public int focus, top;

	public List(ListAdjustments adjustments, Collection items, int mode) {
		this.adjustments = adjustments;
		this.items = items;
	}

	public Collection getItemsData() {
		return items;
	}

	public void setItemsData(Collection c) {
		items = c;
	}

	public Object getCurrentItem() {
		return items == null ? null : items.at(focus);
	}

	public int getRowHeight() {
		return adjustments.rowHeight;
	}
}
