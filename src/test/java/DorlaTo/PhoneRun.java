package DorlaTo;

import com.motorola.synerj.Phone;
import com.motorola.synerj.fw.EventManager;
import com.motorola.synerj.ui.PrimaryDisplay;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JPanel;

/**
 * Builds the corelet as the start does, on a fresh copy of the phone's file tree, and drives it
 * with key presses and the framework's events.
 */
public class PhoneRun {
	public static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, SELECT = -20, SOFT_LEFT = -21,
			SOFT_RIGHT = -22, MENU = -23, BACK = -8;
	public static final File ROOT = new File("target/test-phone");

	/** A new phone whose file tree is copied anew. */
	public static DorlaTo_2 start() {
		Phone.setUp(new File("src/main/phone"), ROOT);
		return restart();
	}

	/** The corelet built again on the same file tree, as at the next start of the phone. */
	public static DorlaTo_2 restart() {
		EventManager.waitIdle();
		EventManager.reset();
		if (PrimaryDisplay.getCurrent() != null) {
			PrimaryDisplay.getCurrent().stop();
		}
		Settings.vcSettings = null;
		DorlaTo.MainList.ListFormatter.iCurrentWindowType = 0;
		DorlaTo_2 corelet = new DorlaTo_2();
		EventManager.waitIdle();
		return corelet;
	}

	public static void event(String name, int data) {
		EventManager.sendEvent(name, data);
		EventManager.waitIdle();
	}

	public static void press(int... keys) {
		for (int key : keys) {
			PrimaryDisplay.key(key, 0);
			PrimaryDisplay.key(key, 1);
		}
		EventManager.waitIdle();
	}

	/** Holds the key down for a moment, as a finger does, then lets it go. */
	public static void hold(int key) throws InterruptedException {
		PrimaryDisplay.key(key, 0);
		EventManager.waitIdle();
		Thread.sleep(100);
		PrimaryDisplay.key(key, 1);
		EventManager.waitIdle();
	}

	/** A PC key typed in the start's window; its release may give another character (Shift let go first). */
	public static void typeKey(int code, char pressed, char released) {
		JPanel window = new JPanel();
		Phone.keys.keyPressed(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, code, pressed));
		Phone.keys.keyTyped(new KeyEvent(window, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, pressed));
		Phone.keys.keyReleased(new KeyEvent(window, KeyEvent.KEY_RELEASED, 0, 0, code, released));
		EventManager.waitIdle();
	}

	/** Opens the view's menu and runs its entry at the index. */
	public static void menu(int index) {
		press(MENU);
		for (int i = 0; i < index; i++) {
			press(DOWN);
		}
		press(SELECT);
	}

	/** The object's field, declared in its class or a superclass, whatever its access. */
	public static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The colour of the screen's pixel as last painted. */
	public static int pixel(int x, int y) {
		int[] rgb = new int[1];
		PrimaryDisplay.getScreen().getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** The list's rows, each followed by '|'. */
	public static String rows(dorvitra.lcdui.List list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			s.append(list.getString(i)).append('|');
		}
		return s.toString();
	}

	/** Moves the list's focus to the row and selects it. */
	public static void choose(dorvitra.lcdui.List list, String row) {
		int target = java.util.Arrays.asList(rows(list).split("\\|")).indexOf(row);
		org.junit.Assert.assertTrue(row, target >= 0);
		for (int i = list.getSelectedIndex(); i < target; i++) {
			press(DOWN);
		}
		for (int i = list.getSelectedIndex(); i > target; i--) {
			press(UP);
		}
		press(SELECT);
	}

	public static File file(String path) {
		return new File(ROOT, path);
	}
}
