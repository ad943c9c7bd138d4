package Plugins.Opera_Mini;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DorlaTo_2;

import dorvitra.lcdui.Alert;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The browser from the main list, its proxy the stand-in serving the pages beside index.html. */
public class BrowserTest {
	@Before
	public void startBrowser() throws Exception {
		PageView.needsInit = true;
		start();
		web.BrowserProxy.start(new File("src/test/resources/Plugins/Opera_Mini/index.html"));
		event(DorlaTo_2.vcStartCorelet, 0);
		for (int i = 0; i < 6; i++) {
			press(DOWN);
		}
		press(SELECT);
	}

	/** Closes the browser, as an alert's timer would show it again otherwise. */
	@After
	public void stopBrowser() {
		PageView.commandHandler.midlet.notifyDestroyed();
	}

	/** Opens the editor of the text box shown, types the text after deleting `erase` characters, and confirms. */
	private static void type(int erase, String text) throws InterruptedException {
		press(SELECT);
		for (int i = 0; i < erase; i++) {
			press(BACK);
		}
		for (char c : text.toCharArray()) {
			press(c);
		}
		press(SELECT);
		press(SOFT_RIGHT);
		settle();
	}

	/** Waits for the browser's timer and load threads. */
	private static void settle() throws InterruptedException {
		do {
			Thread.sleep(200);
		} while (view().isLoading());
		Thread.sleep(200);
	}

	/** Presses the key and waits for the page it opens. */
	private static void opens(int key, String title) throws InterruptedException {
		press(key);
		settle();
		assertEquals(title, PageView.pageTitle);
	}

	private static PageView view() {
		return PageView.commandHandler.pageView;
	}

	private static void open(String address) throws InterruptedException {
		press(SELECT);
		type(0, address);
	}

	@Test
	public void loadsTheTypedAddressAndShowsTheProxysError() throws Exception {
		open("any.host/");
		assertEquals("Start page", PageView.pageTitle);
		assertEquals("http://any.host/next.html", view().page.links.elementAt(0));
		assertEquals("http://any.host/form.html", view().page.links.elementAt(1));
		assertEquals("Welcome\nPlain text on the start page.\n", view().page.runs.elementAt(0));
		assertEquals(" and ", view().page.runs.elementAt(2));
		int[] rgb = new int[240 * 320];
		com.motorola.synerj.ui.PrimaryDisplay.getScreen().getRGB(rgb, 0, 240, 0, 0, 240, 320);
		int linkPixels = 0;
		for (int pixel : rgb) {
			linkPixels += (pixel & 0xFFFFFF) == 0x0000CC ? 1 : 0;
		}
		assertTrue(linkPixels > 100);

		press(SOFT_RIGHT);
		type(9, "any.host/missing.html");
		Alert alert = (Alert) PageView.commandHandler.display.getCurrent();
		assertEquals("Could not load http://any.host/missing.html: Not found: http://any.host/missing.html", alert.getString());
		assertEquals("Start page", view().page.title);
	}

	@Test
	public void movesBetweenLinksFollowsOneAndGoesBack() throws Exception {
		open("any.host/");
		press(DOWN);
		assertEquals("http://any.host/form.html", view().focused());
		press(UP);
		assertEquals("http://any.host/next.html", view().focused());
		opens(SELECT, "Next & last");
		opens(BACK, "Start page");
		assertEquals(1, view().history.size());
	}

	@Test
	public void fillsAFieldAndAnOptionListAndSubmitsThem() throws Exception {
		open("any.host/form.html");
		assertEquals('x', ((PageElement) view().focused()).type);
		press(SELECT);
		type(0, "Ann");
		press(DOWN);
		press(SELECT);
		settle();
		assertTrue(PageView.commandHandler.display.getCurrent() instanceof OptionList);
		press(DOWN);
		press(SELECT);
		settle();
		press(DOWN);
		assertEquals("Send", ((PageElement) view().focused()).value);
		opens(SELECT, "Thanks");
		assertEquals("http://any.host/done.html?name=Ann&color=green", view().history.lastElement());
	}

	@Test
	public void exitsAndReopensWhereItLeftWithItsHistory() throws Exception {
		open("any.host/");
		press(SELECT);
		settle();
		menu(1);
		assertTrue(PageView.needsInit);
		opens(SELECT, "Next & last");
		opens(BACK, "Start page");
	}

	@Test
	public void sendsTheFocusedLinkBySms() throws Exception {
		open("any.host/");
		menu(0);
		type(0, "");
		for (int i = 0; i < 20 && !(PageView.commandHandler.display.getCurrent() instanceof Alert); i++) {
			Thread.sleep(100);
		}
		Alert alert = (Alert) PageView.commandHandler.display.getCurrent();
		assertEquals(BrowserScreen.getMessage(77), alert.getString());
		File sent = file("a/mobile/sms/sent.txt");
		assertFalse(sent.exists());
		press(SOFT_RIGHT);
		menu(0);
		type(0, "+7 123-45");
		for (int i = 0; i < 20 && !sent.exists(); i++) {
			Thread.sleep(100);
		}
		assertEquals("To: sms://+712345:5000\nhttp://any.host/next.html\n\n", new String(Files.readAllBytes(sent.toPath()), "UTF-8"));
	}
}
