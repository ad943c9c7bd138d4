/*
 * Stand-in for the phone's video device (a device, not rebuilt): the VideoControl of a FilePlayer
 * on an MP4 or 3GP file. It reads the length (moov/mvhd) and the picture size (the tkhd of the
 * track that has one) from the file's boxes, and keeps where the picture is to be shown; it decodes
 * and draws no picture.
 */
package javax.microedition.media;

import javax.microedition.media.control.VideoControl;

final class FileVideo implements VideoControl {
	long duration = Player.TIME_UNKNOWN;
	int width, height;
	/** Where the picture is shown: the display mode and its canvas, the place and size. */
	int mode, x, y, displayWidth, displayHeight;
	Object canvas;
	boolean fullScreen, visible;

	FileVideo(byte[] d) {
		boxes(d, 0, d.length);
	}

	/** Walks the boxes from..to, going into moov and trak. */
	private void boxes(byte[] d, int from, int to) {
		for (int i = from; i + 8 <= to;) {
			int size = Math.min(to - i, (int) number(d, i, 4));
			String type = new String(d, i + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
			if (size < 8) {
				size = to - i;
			}
			if (type.equals("moov") || type.equals("trak")) {
				boxes(d, i + 8, i + size);
			} else if (type.equals("mvhd")) {
				// Version 1 has 8-byte times; the time scale follows the creation and change times.
				boolean v1 = d[i + 8] == 1;
				long scale = number(d, i + (v1 ? 28 : 20), 4);
				long length = number(d, i + (v1 ? 32 : 24), v1 ? 8 : 4);
				if (scale > 0) {
					duration = length * 1000000L / scale;
				}
			} else if (type.equals("tkhd") && number(d, i + size - 8, 4) > 0) {
				// The box ends with the width and height as 16.16 fixed point numbers.
				width = (int) (number(d, i + size - 8, 4) >> 16);
				height = (int) (number(d, i + size - 4, 4) >> 16);
			}
			i += size;
		}
	}

	/** Big-endian unsigned number of n bytes at off. */
	private static long number(byte[] d, int off, int n) {
		long v = 0;
		for (int k = 0; k < n; k++) {
			v = v << 8 | (d[off + k] & 0xFF);
		}
		return v;
	}

	public Object initDisplayMode(int mode, Object arg) {
		this.mode = mode;
		canvas = arg;
		return null;
	}

	public void setDisplayLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setDisplaySize(int width, int height) {
		displayWidth = width;
		displayHeight = height;
	}

	public void setDisplayFullScreen(boolean fullScreenMode) {
		fullScreen = fullScreenMode;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getSourceWidth() {
		return width;
	}

	public int getSourceHeight() {
		return height;
	}
}
