package Plugins.InetTools_Translator;

import java.io.InputStream;
import java.util.Vector;

import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.List;
import dorvitra.midlet.MIDlet;

/**
 * <p>Description: The plugin's start: a TabbedCanvas with one tab for each part of tabs.txt (a
 * line "#Title" starts a part, the lines after it are its text)</p>
 */
public final class Main extends MIDlet implements CommandListener {
    private Display display;
    private TabbedCanvas canvas;
    private final Command exitCommand = new Command("Выход", Command.EXIT, 1);
    private final Command backCommand = new Command("Назад", Command.BACK, 1);

    protected final void startApp() {
        if (this.canvas == null) {
            this.display = Display.getDisplay(this);
            this.canvas = new TabbedCanvas();
            this.canvas.mainApp = this;
            final IconLegend legend = new IconLegend();
            this.canvas.initializeWithLegend(this.display, 2, 0, legend);
            final String[] lines = readLines("/Plugins/InetTools_Translator/tabs.txt");
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].startsWith("#")) {
                    final List list = new List(lines[i].substring(1), List.IMPLICIT);
                    for (int j = i + 1; (j < lines.length) && !lines[j].startsWith("#"); j++) {
                        list.append(lines[j], null);
                    }
                    list.addCommand(this.backCommand);
                    list.setCommandListener(this);
                    this.canvas.addTab(lines[i].substring(1), list, this.canvas.getTabCount(), legend);
                }
            }
            this.canvas.addCommand(this.exitCommand);
            this.canvas.setCommandListener(this);
        }
        this.display.setCurrent(this.canvas);
    }

    private static String[] readLines(final String resource) {
        final Vector lines = new Vector();
        try {
            final InputStream in = Main.class.getResourceAsStream(resource);
            final byte[] data = new byte[in.available()];
            in.read(data);
            in.close();
            final String text = new String(data, "UTF-8");
            int from = 0;
            for (int i = 0; i <= text.length(); i++) {
                if ((i == text.length()) || (text.charAt(i) == '\n')) {
                    final String line = text.substring(from, i).trim();
                    if (line.length() > 0) {
                        lines.addElement(line);
                    }
                    from = i + 1;
                }
            }
        } catch (final Exception e) {}
        final String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** FIRE on the canvas opens the current tab's list. */
    public final void onFire(final TabbedCanvas tabs) {
        this.display.setCurrent(tabs.getTab(tabs.current).screen);
    }

    public final void commandAction(final Command c, final Displayable d) {
        if (c == this.exitCommand) {
            notifyDestroyed();
        } else {
            this.display.setCurrent(this.canvas);
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(final boolean unconditional) {
    }
}
