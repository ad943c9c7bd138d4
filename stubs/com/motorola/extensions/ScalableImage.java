/* Stand-in for the phone's image scaling extension (not served): decodes a picture through lcdui and scales it to the asked size. */
package com.motorola.extensions;

import javax.microedition.lcdui.Image;

public class ScalableImage {
	private Image image;
	private int origWidth, origHeight;

	private ScalableImage(Image image, int origWidth, int origHeight) {
		this.image = image;
		this.origWidth = origWidth;
		this.origHeight = origHeight;
	}

	/** Decodes data[off..off+len) and scales it to width x height (nearest pixel); flags are unused. */
	public static ScalableImage createImage(byte[] data, int off, int len, int width, int height, int flags) {
		Image src = Image.createImage(data, off, len);
		int w = src.getWidth(), h = src.getHeight();
		int[] from = new int[w * h], to = new int[width * height];
		src.getRGB(from, 0, w, 0, 0, w, h);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				to[y * width + x] = from[(y * h / height) * w + x * w / width];
			}
		}
		return new ScalableImage(Image.createRGBImage(to, width, height, true), w, h);
	}

	public Image getImage() {
		return image;
	}

	public int getOrigWidth() {
		return origWidth;
	}

	public int getOrigHeight() {
		return origHeight;
	}
}
