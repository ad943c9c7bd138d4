/*
 * Abstract base for application-drawn form items, extending Item. Subclasses must supply minimum
 * and preferred content sizes and a paint method that draws into a Graphics of the given width and
 * height. The rest of the shown behaviour is inert: invalidate and both repaint forms do nothing,
 * and the key, pointer, traversal and visibility hooks are empty. getGameAction and
 * getInteractionModes both return 0, and getInteractionModes is final, so subclasses cannot report
 * other modes.
 */
package dorvitra.lcdui;

import javax.microedition.lcdui.Graphics;

public abstract class CustomItem extends Item
{
	//--------------------------------------------------------------------------

	public int getGameAction(int keyCode)
	{
		return 0;
	}

	//--------------------------------------------------------------------------

	protected final int getInteractionModes()
	{
		return 0;
	}

	protected abstract int getMinContentWidth();

	protected abstract int getMinContentHeight();

	protected abstract int getPrefContentWidth(int width);

	protected abstract int getPrefContentHeight(int height);

	protected void sizeChanged(int height, int width)
	{
	}

	protected final void invalidate()
	{
	}

	protected abstract void paint(Graphics g, int w, int h);

	protected final void repaint()
	{
	}

	protected final void repaint(int x, int y, int w, int h)
	{
	}
	
	/**
	 * Returning false tells the caller the item keeps no internal focus, so traversal moves on
	 * past it.
	 */
	protected boolean traverse(int dir, int viewportWidth,
										int viewportHeight, int[] visRect_inout)
	{
		return false;
	}
	
	protected void traverseOut()
	{
	}

	protected void keyPressed(int keyCode)
	{
	}
		
	protected void keyReleased(int keyCode)
	{
	}
	
	protected void keyRepeated(int keyCode)
	{
	}
	
	protected void pointerPressed(int x, int y)
	{
	}
	
	protected void pointerReleased(int x, int y)
	{
	}
	
	protected void pointerDragged(int x, int y)
	{
	}
	
	protected void showNotify()
	{
	}
	
	protected void hideNotify()
	{
	}
}
