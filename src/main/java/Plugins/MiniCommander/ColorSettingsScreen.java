/*
 * The colors of the file list, one row per slot of Settings.colors with a swatch of its color.
 * Up and down choose a slot, select opens the ColorPicker on its color, and the picked color is
 * stored in the slot. Back returns to the file list, which then draws in the new colors.
 */
package Plugins.MiniCommander;

import javax.microedition.lcdui.Graphics;

import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;

/** Chooser of the file list's colors. */
public final class ColorSettingsScreen extends BaseCanvas implements CommandListener {
	/** Screen to return to. */
	public BrowserScreen owner;
	/** Slot of Settings.colors that is selected. */
	public int selected = 0;

	public ColorSettingsScreen(BrowserScreen owner) {
		this.owner = owner;
		setCommandListener(this);
		addCommand(new Command(Lang.back, Command.BACK, 1));
	}

	/** Stores the color picked by the ColorPicker in the selected slot. */
	public final void setColor(int color) {
		Settings.colors[selected] = color;
		tick();
	}

	public final void tick() {
		repaint();
	}

	public final void paint(Graphics g) {
		int h = BrowserScreen.font.height + 4;
		g.setColor(0x00FFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		for (int i = 0; i < Settings.colors.length; i++) {
			g.setColor(Settings.colors[i]);
			g.fillRect(2, i * h + 2, h - 4, h - 4);
			g.setColor(0x00000000);
			g.drawRect(2, i * h + 2, h - 4, h - 4);
			if (i == selected) g.drawRect(0, i * h, getWidth() - 1, h);
			BrowserScreen.font.drawString(g, Lang.colorNames[i], h + 2, i * h + 2, 0, 0x00000000);
		}
	}

	public final void keyPressed(int keyCode) {
		int gameAction = Util.mapGameAction(getGameAction(keyCode));
		if (gameAction == UP || gameAction == DOWN) {
			selected = (selected + (gameAction == UP ? Settings.colors.length - 1 : 1)) % Settings.colors.length;
			repaint();
		} else if (gameAction == FIRE) {
			Display.getDisplay(MiniCommander.instance).setCurrent(new ColorPicker(this, Settings.colors[selected]));
		}
	}

	public final void commandAction(Command c, Displayable d) {
		Display.getDisplay(MiniCommander.instance).setCurrent(owner);
	}
}
