package DorlaTo;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.MainList.ListFormatter;
import DorlaTo.Plugin.PluginLoader;

import Modules.Message.Message;

import com.motorola.synerj.svc.device.Case;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.widget.StringListItem;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class DorlaToTest {
	private static ListFormatter mainList() {
		assertTrue(DisplayListener.topView() instanceof ListFormatter);
		return (ListFormatter) DisplayListener.topView();
	}

	private static String row(int i) {
		return ((StringListItem) ((DorlaTo.List.ListElements) mainList().getList().getItemsData()).at(i)).getText();
	}

	@Test
	public void startShowsThePluginsAndKeysMoveTheFocus() {
		start();
		assertNull(DisplayListener.topView());
		event(DorlaTo_2.vcStartCorelet, 0);
		assertEquals("Player", row(0));
		assertEquals("Image Viewer", row(1));
		assertEquals("Firmware Checker", row(PluginLoader.getNormalPluginNames().length));
		press(DOWN, DOWN);
		assertEquals(2, mainList().getCurrentItemIdx());
		press(UP);
		assertEquals(1, mainList().getCurrentItemIdx());
	}

	@Test
	public void windowsSwitchBetweenAllNormalAndInvisible() {
		start();
		event(DorlaTo_2.vcStartCorelet, 0);
		int all = mainList().getList().getItemsData().size();
		press('#');
		assertEquals(PluginLoader.iNormalPlugin, ListFormatter.iCurrentWindowType);
		assertEquals(all - 1, mainList().getList().getItemsData().size());
		press('#');
		assertEquals(1, mainList().getList().getItemsData().size());
		assertEquals("Firmware Checker", row(0));
		press('#');
		assertEquals(all, mainList().getList().getItemsData().size());
		press('*');
		assertEquals(PluginLoader.iInvisiblePlugin, ListFormatter.iCurrentWindowType);
	}

	@Test
	public void theStartsShiftedKeysAreReleasedAsTheyWerePressed() {
		start();
		event(DorlaTo_2.vcStartCorelet, 0);
		typeKey(KeyEvent.VK_3, '#', '3');
		assertEquals(PluginLoader.iNormalPlugin, ListFormatter.iCurrentWindowType);
		typeKey(KeyEvent.VK_3, '#', '3');
		assertEquals(PluginLoader.iInvisiblePlugin, ListFormatter.iCurrentWindowType);
		typeKey(KeyEvent.VK_8, '*', '8');
		assertEquals(PluginLoader.iNormalPlugin, ListFormatter.iCurrentWindowType);
	}

	@Test
	public void infoShowsTheFreeMemory() {
		start();
		event(DorlaTo_2.vcStartCorelet, 0);
		menu(1);
		assertTrue(DisplayListener.topView() instanceof Message);
		assertEquals("Информация", ((Message) DisplayListener.topView()).getTitle().text);
	}

	@Test
	public void aChangedSettingIsSavedAndAutostartShowsTheCorelet() throws Exception {
		start();
		event(DorlaTo_2.vcStartCorelet, 0);
		menu(2);
		OptionsList options = (OptionsList) DisplayListener.topView();
		press(DOWN, DOWN, DOWN, DOWN, DOWN, SELECT);
		assertTrue(options.getIsSelected(5));
		press(SOFT_LEFT);
		assertTrue(Settings.getInstance().getSettingOn(Settings.set_AutoStart));
		menu(4);
		assertEquals(1, Files.readAllBytes(file("a/mobile/settings/DorlaTo.set").toPath())[6]);
		restart();
		Thread.sleep(1500);
		EventManager_waitIdle();
		mainList();
	}

	private static void EventManager_waitIdle() {
		com.motorola.synerj.fw.EventManager.waitIdle();
	}

	@Test
	public void hideFlipAndShowAgain() {
		start();
		event(DorlaTo_2.vcStartCorelet, 0);
		press(DOWN);
		press(SOFT_LEFT);
		assertEquals(4, CoreletState.getCoreletState());
		assertNull(DisplayListener.topView());
		event(DorlaTo_2.vcStartCorelet, 0);
		assertEquals(1, mainList().getCurrentItemIdx());
		event(DorlaTo_2.vcRedButtonPress, 1);
		assertNull(DisplayListener.topView());
		event(DorlaTo_2.vcStartCorelet, 0);
		Case.flipState = 2;
		event(DorlaTo_2.vcFlip, 0);
		assertNull(DisplayListener.topView());
		Case.flipState = 1;
		event(DorlaTo_2.vcFlip, 0);
		assertEquals(1, mainList().getCurrentItemIdx());
		Settings.getInstance().setSetting(Settings.set_FlipHide, true);
		Case.flipState = 2;
		event(DorlaTo_2.vcFlip, 0);
		assertNull(DisplayListener.topView());
		Case.flipState = 1;
		event(DorlaTo_2.vcFlip, 0);
		assertNull(DisplayListener.topView());
	}

	@Test
	public void restartReloadsAndShowsTheList() {
		start();
		event(DorlaTo_2.vcStartCorelet, 0);
		menu(5);
		assertEquals(2, CoreletState.getCoreletState());
		assertEquals("Player", row(0));
	}

	@Test
	public void exitAsksFirstWhenSettingSevenIsOn() throws Exception {
		start();
		Settings.getInstance().setSetting(Settings.set_ShowShutDownMessage, true);
		Settings.getInstance().setSetting(Settings.set_LoggerOn, true);
		restartKeepingSettings();
		event(DorlaTo_2.vcStartCorelet, 0);
		menu(4);
		assertTrue(DisplayListener.topView() instanceof Message);
		press(SOFT_RIGHT);
		mainList();
		menu(4);
		press(SOFT_LEFT);
		assertEquals(CoreletState.State_Stoped, CoreletState.getCoreletState());
		assertNull(DisplayListener.topView());
		String log = new String(Files.readAllBytes(file("a/mobile/settings/VCLogger.log").toPath()));
		assertTrue(log.contains("VC SYSTEM: handleEvent: ITUNES_START_PLAY\r\n"));
		assertTrue(log.contains("VC SYSTEM: handleEvent: DorlaTo_ShutDown"));
		event(DorlaTo_2.vcStartCorelet, 0);
		assertNull(DisplayListener.topView());
	}

	/** The settings written now are read by the corelet built next. */
	private static void restartKeepingSettings() {
		Settings.getInstance().writeSettins();
		restart();
	}

	@Test
	public void aFlipBringsBackTheWindowsUnderAMessageThatAChangedViewReplaced() throws Exception {
		start();
		event(DorlaTo_2.vcStartCorelet, 0);
		menu(1);
		assertTrue(DisplayListener.topView() instanceof Message);
		event(DorlaTo_2.vcChangeView, ListFormatter.iCurrentWindowType);
		Vector shown = (Vector) ((Vector) field(PrimaryDisplay.getCurrent(), "views")).clone();
		Case.flipState = 2;
		event(DorlaTo_2.vcFlip, 0);
		Case.flipState = 1;
		event(DorlaTo_2.vcFlip, 0);
		assertEquals(shown, field(PrimaryDisplay.getCurrent(), "views"));
	}

	@Test
	public void exitWithoutTheQuestion() {
		start();
		event(DorlaTo_2.vcStartCorelet, 0);
		menu(4);
		assertEquals(CoreletState.State_Stoped, CoreletState.getCoreletState());
	}

	@Test
	public void aPluginThatFailsToStartLeavesTheListUsable() throws Exception {
		// A list that names a plugin whose class is not built, ahead of the shipped one.
		File list = new File("target/test-classes/NormalPlugin.txt");
		Files.write(list.toPath(), "Missing|Plugins.Missing.Missing|\nStud|Plugins.Stud.calc.Stud|\n".getBytes());
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		try {
			start();
			event(DorlaTo_2.vcStartCorelet, 0);
			System.setOut(new PrintStream(seen));
			press(SELECT);
		} finally {
			System.setOut(out);
			list.delete();
		}
		assertTrue(seen.toString().contains("Initialization Missing is failed"));
		assertFalse(PluginLoader.isAlivePluginByName("Missing"));
		press(DOWN);
		assertEquals(1, mainList().getCurrentItemIdx());
	}
}
