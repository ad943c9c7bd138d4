/*
 * An Item that draws one image, aligned horizontally according to its layout bits. The image is
 * copied on every set, and its height becomes the item's preferred height. Changing the image
 * re-lays out the owning Form through Item.repaint.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.UIGraphics;

import javax.microedition.lcdui.Image;

public class ImageItem extends Item
{

	//--------------------------------------------------------------------------

	int			appearanceMode;
	String		altText;
	Image		image;

	//--------------------------------------------------------------------------

	public ImageItem(String label, Image image, int layout, String altText)
	{
		this(label, image, layout, altText, 0);
	}

	public ImageItem(String label, Image image, int layout, String altText,
						int appearanceMode)
	{
		// The appearance mode is checked before any field is stored, so an invalid mode leaves
		// nothing half-set.
		if(appearanceMode!=PLAIN && appearanceMode!=BUTTON &&
				appearanceMode!=HYPERLINK) throw new IllegalArgumentException();
		this.label = label;
		this.layout = layout;
		this.altText = altText;
		this.appearanceMode = appearanceMode;
		// setImage runs last, after layout is stored; at that point owner is still null, so its
		// repaint does not trigger any layout.
		setImage(image);
	}

	//--------------------------------------------------------------------------

	final void paint2(UIGraphics g, boolean iHasFocus)
	{
		if(image == null)
			return;
		// The low two layout bits choose the alignment. A value of 3 draws at half the width with
		// anchor HCENTER|TOP (17), a value of 2 draws at the right edge with RIGHT|TOP (24), and
		// anything else draws at x 0 with LEFT|TOP (20).
		if((layout & LAYOUT_CENTER) == LAYOUT_CENTER)
			g.drawImage(image, displayWidth / 2, 0, 17);
		else if((layout & LAYOUT_CENTER) == LAYOUT_RIGHT)
			g.drawImage(image, displayWidth, 0, 24);
		else
			g.drawImage(image, 0, 0, 20);
	}

	//--------------------------------------------------------------------------

	public synchronized Image getImage()
	{
		return image;
	}

	//--------------------------------------------------------------------------

	public synchronized void setImage(Image image)
	{
		// Stores an immutable copy; a null image is kept as null.
		this.image = image == null ? null : Image.createImage(image);
		// A null image gives a preferred height of 0, replacing the Item default of -1.
		preferredHeight = this.image == null ? 0 : this.image.getHeight();
		repaint();
	}

	//--------------------------------------------------------------------------

	public synchronized String getAltText()
	{
		return altText;
	}

	//--------------------------------------------------------------------------

	public synchronized void setAltText(String altText)
	{
		this.altText = altText;
	}

	//--------------------------------------------------------------------------

	public synchronized int getAppearanceMode()
	{
		return appearanceMode;
	}
}
