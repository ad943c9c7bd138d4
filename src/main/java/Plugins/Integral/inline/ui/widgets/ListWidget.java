/*
 * Scrollable, selectable list of Item objects. It keeps a selected index plus the first (topIndex)
 * and last visible row, and each item may span Item.getKind() rows. Key presses go through
 * onUpdate: some codes move the selection with stepUp/stepDown, which scroll the window; codes
 * mapped in itemMap, and code -20, advance an item and report it to the canvas. The item itself
 * may then consume the key. An optional one-shot 20 s timer, restarted on every key, reports the
 * list to the canvas when it fires.
 */
package Plugins.Integral.inline.ui.widgets;

import Plugins.Integral.inline.ui.BaseCanvas;
import Plugins.Integral.inline.ui.items.Item;

import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ListWidget extends Widget {
	private Vector items;
	/**
	 * Maps key codes to the item they trigger.
	 */
	private Hashtable itemMap;
	private boolean wrapAround;
	private int selectedIndex = 0;
	private int topIndex = 0;
	/**
	 * Index of the last row currently shown; stepDown scrolls when the selection passes it.
	 */
	private int lastVisibleIndex = 0;
	private Timer scrollTimer;

	public ListWidget(BaseCanvas canvas, int x, int y, int w, int h) {
		super(canvas, x, y, w, h);
		items = new Vector();
		itemMap = new Hashtable();
		wrapAround = true;
	}
	
	public ListWidget(BaseCanvas parent) {
		this(parent, 0, 0, 0, 0);
	}

	public final boolean isSelectable() {
		return true;
	}

	public final void rebuildGradients() {
		// binds the number keys '1'..'8' to the items of short lists
		if (items.size() > 0 && items.size() < 9) {
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.elementAt(i);
				if (item != null) {
					itemMap.put(new Integer(49 + i), item);
				}
			}
		}
	}

	/**
	 * An item's non-zero state is used as its shortcut key code. The selection and scroll position
	 * reset to the top.
	 */
	public final void setItems(Vector items) {
		this.items = items;
		selectedIndex = 0;
		topIndex = 0;
		for (int i = 0; i < this.items.size(); i++) {
			Item item = (Item) this.items.elementAt(i);
			int state = item.getState();
			if (state != 0) {
				itemMap.put(new Integer(state), item);
			}
		}
		lastVisibleIndex = computeTotalHeight() - 1;
	}

	public final Vector getItems() {
		return items;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final String getSelectedLabel() {
		Item item = (Item) items.elementAt(selectedIndex);
		return item.getLabel();
	}

	/**
	 * Walks to the index one step at a time so topIndex scrolls exactly as it would for key
	 * presses. Indexes past the end are clamped to the last item.
	 */
	public final void roundToPercent(int index) {
		if (items.size() == 0) {
			return;
		}
		if (index >= items.size()) {
			index = items.size() - 1;
		}
		int prevIndex = selectedIndex;
		while (index != selectedIndex) {
			if (index > selectedIndex) {
				stepDown();
			} else {
				stepUp();
			}
		}
		if (prevIndex != selectedIndex) {
			resetScroll();
		}
	}

	public final void moveDown() {
		stepDown();
	}

	public final Item getSelectedItem() {
		if (items.size() == 0) {
			return null;
		}
		return (Item) items.elementAt(selectedIndex);
	}

	public final void setWrapAround(boolean wrapAround) {
		this.wrapAround = wrapAround;
	}

	/**
	 * Counts the rows that fit in the inner height, but never more than the number of items.
	 */
	private int visibleCount() {
		int count = getInnerHeight() / textHeight;
		if (count >= items.size()) {
			count = items.size();
		}
		return count;
	}

	/**
	 * Sums Item.getKind() over the visible rows, which is the number of rows they occupy.
	 */
	private int computeTotalHeight() {
		int totalHeight = 0;
		for (int i = 0; i < visibleCount(); i++) {
			items.elementAt(topIndex + i);
			totalHeight += Item.getKind();
		}
		return totalHeight;
	}

	public final void paintContent(Graphics g) {
		synchronized (g) {
			int fg = getBackground();
			int bg = getTextColor();
			int visibleCount = visibleCount();
			int totalHeight = 0;
			for (int i = 0; i < visibleCount; i++) {
				items.elementAt(topIndex + i);
				totalHeight += Item.getKind();
				lastVisibleIndex = topIndex + i + (Item.getKind() - 1);
			}
			int y = 0;
			// The scroll indicator is sized by the visible share. For example, 5 of 20 items in a
			// 100 px list give 25 px, placed at selectedIndex*75/19.
			int indicatorHeight = items.size() == 0 ? getInnerHeight() : getInnerHeight() * totalHeight / items.size();
			if (items.size() > 1) {
				y = selectedIndex * (getInnerHeight() - indicatorHeight) / (items.size() - 1);
			}
			// The indicator is drawn only when it is shorter than the clip. The clip then narrows
			// by 3 px so rows do not paint over it.
			if (indicatorHeight < g.getClipHeight()) {
				g.setColor(bg);
				g.fillRect(getInnerWidth() - 2, y, 2, indicatorHeight);
				g.setClip(g.getClipX(), g.getClipY(), g.getClipWidth() - 2 - 1, g.getClipHeight());
			}
			for (int i = 0; i < visibleCount; i++) {
				Item item = (Item) items.elementAt(topIndex + i);
				int txtColor = -1;
				// The selected row is filled with the text color and drawn in the background
				// color, which inverts it.
				if (selectedIndex == topIndex + i) {
					g.setColor(bg);
					g.fillRect(0, i * textHeight, getInnerWidth(), Item.getKind() * textHeight);
					g.setColor(fg);
					txtColor = getScrollPos();
				} else {
					g.setColor(bg);
				}
				if (item.isFocusable()) {
					item.paint(g, this, 0, i * textHeight, txtColor);
				} else {
					drawScrolledText(this, g, item.getLabel(), 1, i * textHeight, 0, 1, txtColor);
				}
				// Skips the extra rows that a multi-row item already covered.
				i += Item.getKind() - 1;
				lastVisibleIndex = topIndex + i;
			}
		}
	}

	public final void onUpdate(int keyCode) {
		// The idle timer restarts only if it has been armed once through restartScrollTimer.
		if (scrollTimer != null) {
			restartScrollTimer();
		}
		if (items.size() == 0) {
			return;
		}
		if (keyCode == -1) {
			stepUp();
			markChanged();
			repaintArea();
		}
		if (keyCode == -6) {
			stepDown();
			markChanged();
			repaintArea();
		}
		// The 4-step jumps apply only when wrapAround is set.
		if (keyCode == -2 && wrapAround) {
			for (int i = 0; i < 4; i++) {
				stepUp();
			}
			markChanged();
			repaintArea();
		}
		if (keyCode == -5 && wrapAround) {
			for (int i = 0; i < 4; i++) {
				stepDown();
			}
			markChanged();
			repaintArea();
		}
		Object obj = itemMap.get(new Integer(keyCode));
		// Falls back to the selected item when no shortcut matches.
		Item item = (Item) (obj != null ? obj : items.elementAt(selectedIndex));
		if (keyCode == -20 || obj != null) {
			boolean changed = item.advance();
			canvas.onResult(item);
			if (changed) {
				markChanged();
			}
		}
		if (item != null && item.isSelectable() && item.handleKey(keyCode, this)) {
			markChanged();
		}
	}

	private final void stepUp() {
		if (items.size() == 0) {
			return;
		}
		// Wrapping to the last item moves topIndex back until the rows fill the view. For example,
		// with 10 single-row items and 4 rows, the loop stops at 5 and topIndex becomes 6, so rows
		// 6..9 show.
		if (selectedIndex <= 0) {
			selectedIndex = items.size() - 1;
			int factor = getInnerHeight() / textHeight;
			int count = 0;
			int i = selectedIndex;
			while (true) {
				topIndex = i;
				if (count >= factor || topIndex < 0) {
					break;
				}
				items.elementAt(topIndex);
				count += Item.getKind();
				i = topIndex - 1;
			}
			topIndex = topIndex + 1;
		} else {
			selectedIndex--;
			if (selectedIndex >= topIndex) {
				return;
			}
			topIndex = topIndex - 1;
		}
	}

	private final void stepDown() {
		if (items.size() == 0) {
			return;
		}
		if (selectedIndex < items.size() - 1) {
			selectedIndex++;
			// Scrolls by one item only when the selection moves past the last visible row. From
			// the last item it wraps to the top.
			if (selectedIndex <= lastVisibleIndex) {
				return;
			}
			topIndex = topIndex + 1;
		} else {
			selectedIndex = 0;
			topIndex = 0;
		}
	}

	protected final int measureWidth() {
		int maxWidth = 0;
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.elementAt(i);
				int width = font.stringWidth(item.getLabel());
				if (maxWidth < width) {
					maxWidth = width;
				}
			}
		}
		// Adds 4 px to the widest label.
		maxWidth += 4;
		return maxWidth;
	}

	protected final int measureHeight() {
		int h = 0;
		if (items != null) {
			h = items.size() * font.getHeight();
		}
		return h;
	}

	public final void onLayout() {
		// After a layout change, recomputes the window from the top and steps back to the previous
		// selection.
		int prevIndex = selectedIndex;
		selectedIndex = 0;
		topIndex = 0;
		lastVisibleIndex = computeTotalHeight() - 1;
		roundToPercent(prevIndex);
	}

	public final void restartScrollTimer() {
		stopScrollTimer();
		// Schedules a 20 s one-shot timer; onTimer recognizes it by this id.
		scrollTimer = getCanvas().scheduleOnce(scrollTimer, 1866592007, 20000L, this);
	}

	private void stopScrollTimer() {
		scrollTimer = BaseCanvas.cancelTimer(scrollTimer);
	}

	public final void onTimer(int timerId, long elapsed) {
		super.onTimer(timerId, elapsed);
		if (timerId == 1866592007) {
			canvas.onResult(this);
		}
	}
}
