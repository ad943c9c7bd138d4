package Plugins.InetTools_Translator;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;
import DorlaTo.MainList.ListFormatter;
import DorlaTo.PhoneRun;

import com.motorola.synerj.fw.EventManager;

import java.awt.event.KeyEvent;

import org.junit.Test;

public class TranslatorTest {
	/** Starts the translator from the main list and returns its canvas. */
	private static TabbedCanvas open() throws Exception {
		start();
		event(DorlaTo_2.vcStartCorelet, 0);
		for (int i = 0; i < 8; i++) {
			press(DOWN);
		}
		press(SELECT);
		return (TabbedCanvas) field(DisplayListener.topView(), "canvas");
	}

	/** A key held for a moment, so that the canvas's repeater acts on it once. */
	private static void hold(int key) throws Exception {
		PhoneRun.hold(key);
		Thread.sleep(250);
		EventManager.waitIdle();
	}

	/** A PC key tapped in the start's window, then time for the canvas's repeater. */
	private static void tap(int code, char pressed, char released) throws Exception {
		typeKey(code, pressed, released);
		Thread.sleep(250);
		EventManager.waitIdle();
	}

	@Test
	public void tabsShowAndLeftRightMoveBetweenThemWrapping() throws Exception {
		TabbedCanvas tabs = open();
		assertEquals(3, tabs.getTabCount());
		assertEquals("Справка", tabs.getTab(0).title);
		assertEquals(1, tabs.getTab(0).state);
		hold(RIGHT);
		assertEquals(1, tabs.current);
		assertEquals(0, tabs.getTab(0).state);
		hold(LEFT);
		hold(LEFT);
		assertEquals(2, tabs.current);
		hold(RIGHT);
		assertEquals(0, tabs.current);
	}

	@Test
	public void upDownAndNumberKeysScrollTheText() throws Exception {
		TabbedCanvas tabs = open();
		assertEquals(0xEB6400, pixel(240 - 12, 320 - 7));
		TabItem.Content text = tabs.getTab(0).content;
		for (int i = 0; i < 30; i++) {
			((java.util.Vector) field(text, "lines")).addElement("line " + i);
		}
		hold(DOWN);
		assertEquals(1, field(text, "top"));
		hold(UP);
		assertEquals(0, field(text, "top"));
		press('7');
		assertTrue((Integer) field(text, "top") > 10);
		press('1');
		assertEquals(0, field(text, "top"));
	}

	@Test
	public void theStartsDigitKeysScrollAndSwitchTabsAsTheArrowsDo() throws Exception {
		TabbedCanvas tabs = open();
		TabItem.Content text = tabs.getTab(0).content;
		for (int i = 0; i < 30; i++) {
			((java.util.Vector) field(text, "lines")).addElement("line " + i);
		}
		tap(KeyEvent.VK_8, '8', '8');
		assertEquals(1, field(text, "top"));
		tap(KeyEvent.VK_2, '2', '2');
		assertEquals(0, field(text, "top"));
		tap(KeyEvent.VK_6, '6', '6');
		assertEquals(1, tabs.current);
		tap(KeyEvent.VK_4, '4', '4');
		assertEquals(0, tabs.current);
	}

	@Test
	public void poundWithShiftLetGoFirstOpensEachTabAsAList() throws Exception {
		TabbedCanvas tabs = open();
		dorvitra.lcdui.Display display = (dorvitra.lcdui.Display) field(field(tabs, "mainApp"), "display");
		tap(KeyEvent.VK_3, '#', '3');
		assertSame(tabs.getTab(0).screen, display.getCurrent());
		press(SOFT_LEFT);
		assertSame(tabs, display.getCurrent());
		tap(KeyEvent.VK_6, '6', '6');
		tap(KeyEvent.VK_3, '#', '3');
		assertSame(tabs.getTab(1).screen, display.getCurrent());
	}

	@Test
	public void exitReturnsToTheMainList() throws Exception {
		open();
		press(SOFT_LEFT);
		Thread.sleep(200);
		EventManager.waitIdle();
		assertTrue(DisplayListener.topView() instanceof ListFormatter);
	}
}
