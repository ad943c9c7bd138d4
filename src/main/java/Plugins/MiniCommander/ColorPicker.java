/*
 * Lets the user set a color as three red, green and blue values from 0 to 255, and hands the
 * packed 0xRRGGBB value to the ColorSettingsScreen on OK. The first paint works out the layout
 * from the screen and font size, creates an off-screen image and draws everything into it. Later
 * paints only copy that image, rotated to match Settings.orientation. A key press starts a worker
 * thread running runRepeat, which changes a value or the selected row and redraws the buffer until
 * keyReleased clears the static pendingAction and cancels the token. Back and OK both return to
 * the parent screen.
 */
package Plugins.MiniCommander;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import dorvitra.lcdui.Canvas;
import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;

/**
 * RGB color chooser canvas. Displays three horizontal sliders for the red, green and blue
 * components and applies the selected color to the calling {@link ColorSettingsScreen}.
 */
public final class ColorPicker extends Canvas implements CommandListener {
	/** Font used to draw the channel values. */
	public FontRenderer sysFont = BrowserScreen.font;
	/** Screen to return to after confirming the color. */
	public ColorSettingsScreen parent;
	/** Flag indicating whether the buffer graphics have been initialized. */
	public boolean initialized = false;
	/** Cached canvas size used for layout math. */
	public int width = 0, height = 0;
	/** Off-screen buffer containing the color picker UI. */
	public Image buffer = null;
	/** Graphics used to paint into the buffer image. */
	public Graphics bufferGraphics = null;
	/** Geometry data describing how the panel, sliders, and digits are laid out. */
	public int panelHeight = 0, panelWidth = 0, panelX = 0, panelY = 0, maxDigitWidth = 0, rowHeight = 0, sliderOffset = 0, slidersHeight = 0, sliderLength = 0, sliderX = 0, sliderTop = 0, rowStep = 0, barHeight = 0;
	/** Current RGB slider values (0-255). */
	public int[] channels = new int[] { 0, 0, 0 };
	/** Index of the slider the user is currently editing. */
	public int selectedChannel = 0;
	/** Last key action pressed (left/right/etc). */
	public static int pendingAction = 0;
	/** Self-reference exposed to helper threads. */
	public ColorPicker self = this;
	/** Background thread running repeat logic when a key is held down. */
	public Thread repeatThread = null;
	/** State object associated with {@link #repeatThread}. */
	public CancelToken repeatTask = null;
	
	
	/**
	 * Creates the color picker for the supplied parent and initial color.
	 *
	 * @param parent parent screen receiving the selected color
	 * @param color starting RGB value to display
	 */
	public ColorPicker(ColorSettingsScreen parent, int color) {
		this.parent = parent;
		// Splits the packed color into bytes: 0x3366CC gives channels 0x33, 0x66 and 0xCC, and the
		// masks drop any bits above bit 23.
		channels[0] = (color & 0xFF0000) >> 16;
		channels[1] = (color & 0xFF00) >> 8;
		channels[2] = (color & 0xFF);
		try {
			initCommands();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers the Back and OK commands.
	 *
	 * @throws Exception if Canvas command wiring fails
	 */
	private void initCommands() throws Exception {
		// The canvas is its own listener, so both commands arrive in commandAction.
		setCommandListener(this);
		addCommand(new Command(Lang.back, Command.BACK, 1));
		addCommand(new Command(Lang.ok, Command.OK, 1));
	}
	
	/**
	 * Redraws the entire panel or just the sliders depending on the supplied flag.
	 *
	 * @param drawBackground true when the full UI should be refreshed
	 */
	private synchronized void render(boolean drawBackground) {
		// The full pass repaints the white background, the panel frame and the three gradient
		// bars. It needs the layout fields and bufferGraphics set by the first paint, so it must
		// not run before that.
		if (drawBackground) {
			bufferGraphics.setColor(0x00FFFFFF);
			bufferGraphics.fillRect(0, 0, width, height);
			bufferGraphics.setColor(0x00000000);
			bufferGraphics.drawRect(panelX, panelY, panelWidth, panelHeight);
			for (int i = 0; i < 3; i++)
				for (int j = 0; j <= sliderLength; j++) {
					// Each column of a bar is one shade of its channel: with sliderLength 200,
					// column 100 gives 127, which is shifted to 0x7F0000 on the red row, 0x007F00
					// on the green row, and left as 0x00007F on the blue row.
					int rgb = 255 * j / sliderLength;
					if (i == 1) rgb <<= 8;
					if (i == 0) rgb <<= 16;
					int y = sliderTop + i * rowStep + 4, x = sliderX + j;
					bufferGraphics.setColor(rgb);
					bufferGraphics.drawLine(x, y, x, y + barHeight);
				}
		}
		// Track the newly selected color.
		int color = (channels[0] << 16) | (channels[1] << 8) | channels[2];
		bufferGraphics.setColor(color);
		// Fills the preview inside the panel frame, inset by two pixels so the one-pixel border
		// drawn by the full pass stays visible.
		bufferGraphics.fillRect(panelX + 2, panelY + 2, panelWidth - 3, panelHeight - 3);
		// Visual indicators for each channel value.
		for (int i = 0; i < 3; i++) {
			// Maps the value onto the bar: with sliderLength 200, a value of 128 puts the marker
			// 100 pixels right of sliderX, and 255 puts it on the bar's last column.
			int x = sliderX + sliderLength * channels[i] / 255;
			int y = sliderTop + i * rowStep + 3;
			// Without a full repaint the old markers and hex digits would remain, so the strips
			// above and below the bar and the digit area are wiped to white first. The selection
			// frame is not wiped here, which is why a change of row uses render(true).
			if (!drawBackground) {
				bufferGraphics.setColor(0x00FFFFFF);
				bufferGraphics.fillRect(sliderX - 1, y - 1, sliderLength + 3, 2);
				bufferGraphics.fillRect(sliderX - 1, y + barHeight + 2, sliderLength + 3, 2);
				bufferGraphics.fillRect(sliderX + sliderLength + 3, y + 1 + sliderOffset, maxDigitWidth * 2, rowHeight);
			}
			bufferGraphics.setColor(0x00000000);
			bufferGraphics.drawLine(x - 1, y - 1, x + 1, y - 1);
			bufferGraphics.drawLine(x, y, x, y);
			bufferGraphics.drawLine(x - 1, y + 3 + barHeight, x + 1, y + 3 + barHeight);
			bufferGraphics.drawLine(x, y + barHeight + 2, x, y + barHeight + 2);
			// Prints the value as two hex digits right of the bar, in the space reserved by taking
			// twice maxDigitWidth off the slider length.
			sysFont.drawString(bufferGraphics, Util.toHex(channels[i], 2), sliderX + sliderLength + 3, y + 1 + sliderOffset, 0, 0);
		}
		bufferGraphics.setColor(0x00000000);
		// Frames the full-width row of the selected channel.
		bufferGraphics.drawRect(0, sliderTop + rowStep * selectedChannel, width - 1, rowStep);
		// Only requests a repaint; paint then copies the buffer to the screen.
		repaint();
	}
	
	/**
	 * Paints the cached buffer onto the display, handling rotation variations.
	 *
	 * @param g graphics context provided by the LCDUI platform
	 */
	public final synchronized void paint(Graphics g) {
		// Layout is computed once, on the first paint, when the canvas size is known; the flag is
		// never cleared, so a later size change is not picked up.
		if (!initialized) {
			initialized = true;
			width = Util.screenWidth(this);
			height = Util.screenHeight(this);
			buffer = Image.createImage(width, height);
			bufferGraphics = buffer.getGraphics();
			rowHeight = sysFont.height;
			// The widest hex digit sets the width of the value column, so every value fits
			// whatever the font.
			for (int i = 0; i < "0123456789ABCDEF".length(); i++) {
				int charwidth = sysFont.stringWidth("0123456789ABCDEF".substring(i, i + 1));
				if (charwidth > maxDigitWidth) maxDigitWidth = charwidth;
			}
			sliderLength = width - 7;
			int baseElementHeight = barHeight = rowHeight;
			// Tall fonts on short screens get a bar four pixels shorter and digits moved up one
			// pixel. For a 240 by 320 screen with a 12-pixel font this gives barHeight 12, rowStep
			// 20, slidersHeight 60 and sliderTop 259.
			if (baseElementHeight >= 15 && height < 140) {
				sliderOffset = -1;
				barHeight -= 4;
			}
			rowStep = barHeight + 8;
			slidersHeight = rowStep * 3;
			// This local only sets sliderX to 3; the sliderOffset field set above keeps its 0 or
			// -1 and places the digits.
			int sliderOffset = 3;
			sliderX = sliderOffset;
			int slidersOffset = slidersHeight;
			sliderTop = height - slidersOffset - 1;
			int i = maxDigitWidth * 2 + 2;
			// With maxDigitWidth 7 this takes 16 pixels off the bar, so a 240-pixel screen gives
			// 233 - 16 = 217.
			sliderLength -= i;
			// The preview is a square filling the space above the sliders, cut to width - 2 when
			// too wide: 320 - 60 - 6 = 254 exceeds 240, so the panel becomes 238 square at x = 1.
			int h = height - slidersOffset - 6;
			panelHeight = h;
			panelWidth = h;
			if (panelWidth > width) panelWidth = width - 2;
			panelHeight = panelWidth;
			int panelYOffet = 2;
			panelY = panelYOffet;
			int panelXOffset = (width - panelWidth) / 2;
			panelX = panelXOffset;
			render(true);
		}
		// Orientation 1 rotates the buffer 90 degrees anchored at the right edge; any other
		// non-zero value rotates it 270 degrees anchored at the bottom. A new Sprite is made on
		// every paint.
		if (Settings.orientation == 0) {
			g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
		} else if (Settings.orientation == 1) {
			Sprite spr = new Sprite(buffer);
			spr.setPosition(getWidth() - 1, 0);
			spr.setTransform(Sprite.TRANS_ROT90);
			spr.paint(g);
		} else {
			Sprite spr = new Sprite(buffer);
			spr.setPosition(0, getHeight() - 1);
			spr.setTransform(Sprite.TRANS_ROT270);
			spr.paint(g);
		}
	}
	
	/**
	 * Commits or discards the selection depending on the command executed.
	 *
	 * @param c command triggered by the user
	 * @param d screen that currently hosts the color picker
	 */
	public final void commandAction(Command c, Displayable d) {
		// Back discards the edited values; only OK packs them and passes them to the parent, and
		// both then show the parent again.
		if (c.getCommandType() == Command.BACK) {
		} else if (c.getCommandType() == Command.OK) {
			int rgb = (channels[0] << 16) | (channels[1] << 8) | channels[2];
			parent.setColor(rgb);
		}
		Display.getDisplay(MiniCommander.instance).setCurrent(parent);
	}
	
	/**
	 * Stops any active repeat timer when a key is released.
	 *
	 * @param keyCode released key code
	 */
	public final void keyReleased(int keyCode) {
		// Clearing the shared action and cancelling the token each end the runRepeat loop at its
		// next check, which comes after the current sleep.
		pendingAction = 0;
		if (repeatTask != null) repeatTask.cancelled = true;
		repeatThread = null;
		System.gc();
	}
	
	/**
	 * Background thread that continuously updates the selected channel or
	 * selection while the user keeps a key pressed.
	 *
	 * @param instance picker whose sliders should be updated
	 * @param state task handle used for cooperative cancelation
	 */
	public static void runRepeat(ColorPicker instance, CancelToken state) throws Exception {
		// Each pass applies the held action once and then sleeps. The first pass runs at once, the
		// wait after it is Settings.repeatDelay, and every later wait is Settings.repeatInterval.
		try {
			boolean isMax = false;
			int accelerateKeyTime = 0;
			while (pendingAction != 0) {
				if (state.cancelled) break;
				if (pendingAction == Canvas.LEFT) {
					// The first ten steps move the value by 1 and later ones by 10, so holding a
					// key speeds up after ten repeats.
					instance.channels[instance.selectedChannel] -= accelerateKeyTime++ < 10 ? 1 : 10;
					// Going below 0 wraps straight to 255, not to the remainder, so 5 - 10 gives
					// 255 rather than 251. Likewise any value above 255 becomes 0.
					if (instance.channels[instance.selectedChannel] < 0) instance.channels[instance.selectedChannel] = 255;
					instance.render(false);
				} else if (pendingAction == Canvas.RIGHT) {
					instance.channels[instance.selectedChannel] += accelerateKeyTime++ < 10 ? 1 : 10;
					if (instance.channels[instance.selectedChannel] > 255) instance.channels[instance.selectedChannel] = 0;
					instance.render(false);
				} else if (pendingAction == Canvas.UP) {
					// Row selection wraps: up from red goes to blue, and down from blue goes to
					// red.
					instance.selectedChannel--;
					if (instance.selectedChannel < 0) instance.selectedChannel = 2;
					instance.render(true);
				} else if (pendingAction == Canvas.DOWN) {
					instance.selectedChannel++;
					if (instance.selectedChannel > 2) instance.selectedChannel = 0;
					instance.render(true);
				}
				if (isMax) {
					Thread.sleep(Settings.repeatInterval);
				} else {
					Thread.sleep(Settings.repeatDelay);
					isMax = true;
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Starts the repeat thread when repeated directional keys are pressed.
	 *
	 * @param action directional action to repeat
	 */
	private void startRepeat(int action) {
		pendingAction = action;
		// A fresh token per press lets keyReleased cancel the thread that is running now.
		final CancelToken task = new CancelToken();
		repeatTask = task;
		repeatThread = new Thread(){
				public final void run(){
					try {
						// The thread reaches the picker through self and uses the token made
						// for this press.
						runRepeat(self, task);
					} catch (Exception e) {}
				}
			};
		repeatThread.start();
	}
	
	/**
	 * Translates directional keypad input into slider actions.
	 *
	 * @param keyCode key code reported by the platform
	 */
	public final void keyPressed(int keyCode) {
		// Only the four directions react. Each press starts a new repeat thread, so the action
		// happens at once and repeats while the key is held.
		int gameAction = Util.mapGameAction(getGameAction(keyCode));
		int key = Util.mapKeyCode(keyCode);
		Util.normalizeKeyName(Util.getKeyName(this, key));
		if (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
			startRepeat(gameAction);
		}
	}
}
