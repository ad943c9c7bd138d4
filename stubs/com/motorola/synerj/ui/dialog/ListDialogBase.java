/*
 * Stand-in for the SynerJ framework's list dialog (the phone framework is not rebuilt): it draws
 * the rows of its List, moves the focus with up and down, and reports select as command -1.
 */
package com.motorola.synerj.ui.dialog;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.PrimaryViewDecorator;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListItem;

public class ListDialogBase extends PrimaryView {
	private List list;

	public ListDialogBase() {
		this(Adjuster.getDecorator(2));
	}

	public ListDialogBase(PrimaryViewDecorator decorator) {
		super(decorator);
	}

	public void setList(List l) {
		list = l;
		repaint();
	}

	public List getList() {
		return list;
	}

	private int count() {
		return list == null || list.getItemsData() == null ? 0 : list.getItemsData().size();
	}

	public Object getCurrentItem() {
		return list == null ? null : list.getCurrentItem();
	}

	public int getCurrentItemIdx() {
		return list == null ? 0 : list.focus;
	}

	public void setCurrentItem(int i) {
		if (list != null && i >= 0 && i < count()) {
			list.focus = i;
			repaint();
		}
	}

	public void onItemsCountChanged() {
		if (list != null && list.focus >= count()) {
			list.focus = Math.max(0, count() - 1);
		}
		repaint();
	}

	public void paint(UIGraphics g) {
		int n = count();
		if (n == 0) {
			return;
		}
		int rh = list.getRowHeight(), w = getWidth(), rows = Math.max(1, getHeight() / rh);
		if (list.focus < list.top) {
			list.top = list.focus;
		} else if (list.focus >= list.top + rows) {
			list.top = list.focus - rows + 1;
		}
		for (int i = list.top; i < n && i < list.top + rows; i++) {
			int y = (i - list.top) * rh;
			boolean focused = i == list.focus;
			if (focused) {
				g.setColor(Colors.get(31));
				g.fillRect(0, y, w, rh);
			}
			Object item = list.getItemsData().at(i);
			if (item instanceof ListItem) {
				g.translate(0, y);
				((ListItem) item).paint(g, focused, w, rh);
				g.translate(0, -y);
			}
		}
		if (getScrollbar() != null && n > rows) {
			g.setColor(Colors.get(30));
			g.fillRect(w - 3, list.top * getHeight() / n, 3, rows * getHeight() / n);
		}
	}

	protected boolean frameworkKey(int key) {
		int n = count();
		if (key == KEY_UP || key == KEY_DOWN) {
			if (n > 0) {
				list.focus = (list.focus + (key == KEY_UP ? n - 1 : 1)) % n;
				repaint();
			}
			return true;
		}
		if (key == KEY_SELECT && getCommandListener() != null) {
			getCommandListener().onCommand(-1);
			return true;
		}
		return false;
	}
}
