package Plugins.Internet_Calls;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.CoreletState;
import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;
import DorlaTo.MainList.ListFormatter;
import DorlaTo.Plugin.NormalPlugin;
import DorlaTo.Plugin.PluginLoader;

import com.motorola.synerj.fw.EventManager;
import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.PrimaryDisplay;

import dorvitra.lcdui.Alert;
import dorvitra.lcdui.List;
import dorvitra.lcdui.TextBox;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import web.CallPanel;

public class INetCallsTest {
	/** The plugin that open() started. */
	private static INetCalls app;

	/** Selects "Internet Calls" in the main list and gives the running plugin. */
	private static INetCalls open() throws Exception {
		event(DorlaTo_2.vcStartCorelet, 0);
		int row = Arrays.asList(PluginLoader.getNormalPluginNames()).indexOf("Internet Calls");
		for (int i = 0; i < row; i++) {
			press(DOWN);
		}
		press(SELECT);
		Field plugins = PluginLoader.class.getDeclaredField("vNormalPlugins");
		Field plugin = NormalPlugin.class.getDeclaredField("ubPlugin");
		plugins.setAccessible(true);
		plugin.setAccessible(true);
		return app = (INetCalls) plugin.get(((Vector) plugins.get(null)).elementAt(row));
	}

	/** Opens the plugin and goes past the splash to the subscriber form. */
	private static SubscriberForm form() throws Exception {
		open();
		press(SOFT_RIGHT, SELECT);
		return (SubscriberForm) app.display.getCurrent();
	}

	private static void type(String s) {
		for (int i = 0; i < s.length(); i++) {
			press(s.charAt(i));
		}
	}

	/** Screen pixels in the band of rows that differ from the list's background. */
	private static int inked(int y, int h) {
		int[] px = new int[240 * h];
		PrimaryDisplay.getScreen().getRGB(px, 0, 240, 0, y, 240, h);
		int n = 0;
		for (int i = 0; i < px.length; i++) {
			if ((px[i] & 0xFFFFFF) != (Colors.get(0) & 0xFFFFFF)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void theSplashTimesOutToTheMenuAndAboutReturnsToIt() throws Exception {
		start();
		open();
		Alert splash = (Alert) app.display.getCurrent();
		assertEquals("О программе", splash.getTitle());
		assertEquals(2500, splash.getTimeout());
		Thread.sleep(2800);
		EventManager.waitIdle();
		List menu = (List) app.display.getCurrent();
		assertEquals(2, menu.size());
		assertEquals("О программе", menu.getString(1));
		// the second row, appended with no image, shows its text
		assertTrue(inked(22 + 24, 24) > 20);
		press(DOWN, SELECT);
		Alert about = (Alert) app.display.getCurrent();
		assertTrue(about.getString().startsWith("Internet Calls 1.0"));
		assertEquals(Alert.FOREVER, about.getTimeout());
		press(SOFT_RIGHT);
		assertSame(menu, app.display.getCurrent());
	}

	@Test
	public void theNumbersAreSavedOnExitAndAreThereAtTheNextStart() throws Exception {
		start();
		form();
		press(DOWN, SELECT);
		type("+7123");
		press(SELECT, DOWN, SELECT);
		type("456");
		press(SELECT);
		press(SOFT_LEFT, SOFT_LEFT);
		assertTrue(file("b/Corelet/Rms/rsINetCalls.crms").length() > 0);
		restart();
		SubscriberForm form = form();
		assertEquals("+7123", form.callerField.getString());
		assertEquals("456", form.calleeField.getString());
		// a second save replaces the first
		press(DOWN, SELECT, BACK, SELECT, SOFT_LEFT, SOFT_LEFT);
		restart();
		assertEquals("+712", form().callerField.getString());
	}

	@Test
	public void theNumbersAreSavedOverAStoreWithNoRecord() throws Exception {
		start();
		// a store whose one record was deleted and none added, as a failed save leaves it
		File store = file("b/Corelet/Rms/rsINetCalls.crms");
		store.getParentFile().mkdirs();
		Files.write(store.toPath(), ByteBuffer.allocate(16).putInt(2).putInt(2).putLong(0).array());
		SubscriberForm form = form();
		assertEquals("", form.callerField.getString());
		press(DOWN, SELECT);
		type("+7123");
		press(SELECT, SOFT_LEFT, SOFT_LEFT);
		assertTrue(store.length() > 16);
	}

	/** Fills the subscriber form with both numbers. */
	private static void numbers() throws Exception {
		form();
		press(DOWN, SELECT);
		type("+7999");
		press(SELECT, DOWN, SELECT);
		type("123");
		press(SELECT);
	}

	/** Waits until the call request that connect sent has been answered. */
	private static void awaitAnswer() throws Exception {
		for (int i = 0; i < 100 && CallPanel.lastCall == null && !(app.display.getCurrent() instanceof Alert); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void connectSendsBothNumbersAndAnEmptyOneShowsTheError() throws Exception {
		start();
		numbers();
		CallPanel.lastCall = null;
		press(SOFT_RIGHT);
		awaitAnswer();
		assertArrayEquals(new String[] { "+7999", "123" }, CallPanel.lastCall);
		assertTrue(app.display.getCurrent() instanceof List);
		press(SELECT, SELECT, BACK, BACK, BACK, SELECT);
		CallPanel.lastCall = null;
		press(SOFT_RIGHT);
		awaitAnswer();
		assertNull(CallPanel.lastCall);
		Alert error = (Alert) app.display.getCurrent();
		assertEquals("HTTP response code: 400", error.getString());
		press(SOFT_RIGHT);
		assertTrue(app.display.getCurrent() instanceof List);
	}

	@Test
	public void theMenuTakesKeysWhileTheCallIsSetUp() throws Exception {
		start();
		numbers();
		final ProxySelector proxies = ProxySelector.getDefault();
		// the way to the call panel takes two seconds
		ProxySelector.setDefault(new ProxySelector() {
			public java.util.List<java.net.Proxy> select(URI uri) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		try {
			CallPanel.lastCall = null;
			press(SOFT_RIGHT, DOWN);
			assertNull(CallPanel.lastCall);
			assertEquals(1, ((List) app.display.getCurrent()).getSelectedIndex());
			awaitAnswer();
			assertArrayEquals(new String[] { "+7999", "123" }, CallPanel.lastCall);
		} finally {
			ProxySelector.setDefault(proxies);
		}
	}

	@Test
	public void exitReturnsToTheMainListAndTheRedKeyKeepsThePluginWhereItWas() throws Exception {
		start();
		SubscriberForm form = form();
		event(DorlaTo_2.vcRedButtonPress, 1);
		assertNull(DisplayListener.topView());
		event(DorlaTo_2.vcStartCorelet, 0);
		assertSame(form, app.display.getCurrent());
		assertEquals("FormView", DisplayListener.topView().getClass().getSimpleName());
		press(SOFT_LEFT, SOFT_LEFT);
		assertTrue(DisplayListener.topView() instanceof ListFormatter);
		assertFalse(PluginLoader.isAlivePluginByName("Internet Calls"));
		press(SELECT);
		assertTrue(PluginLoader.isAlivePluginByName("Internet Calls"));
		assertEquals("AlertView", DisplayListener.topView().getClass().getSimpleName());
		press(SOFT_RIGHT);
	}

	@Test
	public void aSplashDismissedByItsCommandDoesNotTimeOutLater() throws Exception {
		start();
		SubscriberForm form = form();
		Thread.sleep(2800);
		EventManager.waitIdle();
		assertSame(form, app.display.getCurrent());
	}

	@Test
	public void theTextEditorKeepsAnEditOnDoneAndDropsItOnCancel() throws Exception {
		start();
		SubscriberForm form = form();
		press(DOWN, SELECT);
		type("12");
		assertTrue(CoreletState.getAttentionRedButton());
		press(SELECT);
		assertEquals("12", form.callerField.getString());
		assertFalse(CoreletState.getAttentionRedButton());
		press(SELECT);
		type("3");
		press(SOFT_RIGHT);
		assertEquals("12", form.callerField.getString());
		assertFalse(CoreletState.getAttentionRedButton());
		TextBox box = new TextBox("Текст", "ab", 10, 0);
		app.display.setCurrent(box);
		press(SELECT);
		type("c");
		press(SELECT);
		assertEquals("abc", box.getString());
		assertFalse(CoreletState.getAttentionRedButton());
		press(SELECT, BACK, SOFT_RIGHT);
		assertEquals("abc", box.getString());
		assertEquals("TextBoxView", DisplayListener.topView().getClass().getSimpleName());
	}
}
