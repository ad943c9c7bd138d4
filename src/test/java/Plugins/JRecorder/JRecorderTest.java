package Plugins.JRecorder;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;
import DorlaTo.MainList.ListFormatter;

import Plugins.JRecorder.com.telecom.SplashScreen;

import com.motorola.synerj.fw.EventManager;
import com.motorola.synerj.ui.Colors;

import java.io.File;
import java.util.Calendar;

import javax.microedition.media.Player;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import dorvitra.lcdui.TextField;

import org.junit.Test;

public class JRecorderTest {
	private static final int FIRE = SELECT, ZERO = '0';

	/** The recorder selected in the main list: its splash is shown. */
	private static void launch() {
		event(DorlaTo_2.vcStartCorelet, 0);
		for (int i = 0; i < 9; i++) {
			press(DOWN);
		}
		press(SELECT);
	}

	/** A new phone as at the program's start, the recorder open past its splash. */
	private static RecorderCanvas open() throws Exception {
		RecorderCanvas.saveDir = "/b/mobile/audio/";
		start();
		launch();
		press(FIRE);
		return recorder();
	}

	private static RecorderCanvas recorder() throws Exception {
		return (RecorderCanvas) field(DisplayListener.topView(), "canvas");
	}

	private static int state(RecorderCanvas r) throws Exception {
		return ((Integer) field(r, "state")).intValue();
	}

	private static Player player(RecorderCanvas r) throws Exception {
		return (Player) field(r, "player");
	}

	/** The text of the file-name form on top. */
	private static TextField nameField() throws Exception {
		return (TextField) field(field(DisplayListener.topView(), "form"), "textField");
	}

	/** Records for the time from the Record button, and stops; the file recorded. */
	private static File record(RecorderCanvas r, long ms) throws Exception {
		press(FIRE, SOFT_RIGHT);
		assertEquals(1, state(r));
		Thread.sleep(ms);
		press(FIRE);
		return file((String) field(r, "fileName"));
	}

	/** The 16-pixel button of the control strip that the dotted frame marks. */
	private static int framed() {
		int found = -1;
		for (int y = 200; y < 320; y++) {
			for (int x = 0; x < 96; x++) {
				if (pixel(72 + x, y) == 0) {
					assertTrue(found < 0 || found == x / 16);
					found = x / 16;
				}
			}
		}
		return found;
	}

	@Test
	public void theSplashGoesOnAKeyToTheSixButtons() throws Exception {
		RecorderCanvas.saveDir = "/b/mobile/audio/";
		start();
		launch();
		assertTrue(field(DisplayListener.topView(), "canvas") instanceof SplashScreen);
		press(FIRE);
		assertEquals(1, framed());
		press(LEFT);
		assertEquals(0, framed());
		press(LEFT);
		assertEquals(5, framed());
		press(RIGHT, RIGHT, '6');
		assertEquals(2, framed());
	}

	@Test
	public void theSplashStaysItsTimeAfterTheSelectKeyIsLetGo() throws Exception {
		start();
		launch();
		Thread.sleep(4000);
		EventManager.waitIdle();
		assertTrue(field(DisplayListener.topView(), "canvas") instanceof SplashScreen);
		Thread.sleep(1500);
		EventManager.waitIdle();
		assertEquals(0, state(recorder()));
	}

	@Test
	public void recordWritesTheNamedFileAndCancelRecordsNothing() throws Exception {
		RecorderCanvas r = open();
		press(FIRE);
		Calendar now = Calendar.getInstance();
		String name = nameField().getString();
		assertTrue(name, name.startsWith("/b/mobile/audio/" + now.get(Calendar.DAY_OF_MONTH) + "-"
				+ (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR) + "_"));
		assertTrue(name.endsWith(".amr"));
		assertEquals(Colors.get(30) & 0xFFFFFF, pixel(5, 318));
		press(SOFT_RIGHT);
		assertSame(r, recorder());
		assertEquals(1, state(r));
		Thread.sleep(600);
		press(FIRE);
		assertEquals(0, state(r));
		AudioFileFormat wav = AudioSystem.getAudioFileFormat(file(name));
		assertEquals(AudioFileFormat.Type.WAVE, wav.getType());
		assertTrue(wav.getFrameLength() >= 8000 * 6 / 10);
		String[] before = file("b/mobile/audio").list();
		press(LEFT, LEFT, FIRE, SOFT_LEFT);
		assertSame(r, recorder());
		assertEquals(0, state(r));
		assertEquals(before.length, file("b/mobile/audio").list().length);
	}

	@Test
	public void playPauseSeekAndTheEndReturnsToIdle() throws Exception {
		RecorderCanvas r = open();
		record(r, 1000);
		press(RIGHT, FIRE);
		assertEquals(2, state(r));
		Player p = player(r);
		assertEquals(Player.STARTED, p.getState());
		press(LEFT, FIRE);
		assertEquals(Player.PREFETCHED, p.getState());
		long t = p.getMediaTime();
		press(RIGHT, RIGHT, RIGHT, FIRE);
		assertEquals(t + p.getDuration() / 10, p.getMediaTime());
		press(RIGHT, FIRE, FIRE);
		assertEquals(Math.max(0, t - p.getDuration() / 10), p.getMediaTime());
		press(RIGHT, RIGHT, FIRE);
		assertEquals(Player.STARTED, p.getState());
		for (int i = 0; i < 60 && state(r) != 0; i++) {
			Thread.sleep(50);
			EventManager.waitIdle();
		}
		assertEquals(0, state(r));
		assertEquals(Player.CLOSED, p.getState());
	}

	@Test
	public void aTypedFolderIsSavedAndReadBackAtTheNextStart() throws Exception {
		RecorderCanvas r = open();
		press(FIRE);
		int n = nameField().getString().length();
		press(DOWN, SELECT);
		for (int i = 0; i < n; i++) {
			press(BACK);
		}
		for (char c : "/c/mobile/audio/talk".toCharArray()) {
			press(c);
		}
		press(SELECT, SOFT_RIGHT);
		assertEquals(1, state(r));
		press(FIRE);
		assertTrue(file("c/mobile/audio/talk.amr").length() > 44);
		press(ZERO);
		RecorderCanvas.saveDir = "/b/mobile/audio/";
		restart();
		launch();
		press(FIRE, FIRE);
		assertTrue(nameField().getString().startsWith("/c/mobile/audio/"));
	}

	@Test
	public void zeroStopsTheRecordingAndLeavesToTheMainList() throws Exception {
		RecorderCanvas r = open();
		press(FIRE, SOFT_RIGHT);
		Player p = player(r);
		String name = (String) field(r, "fileName");
		press(ZERO);
		assertEquals(Player.CLOSED, p.getState());
		assertEquals(AudioFileFormat.Type.WAVE, AudioSystem.getAudioFileFormat(file(name)).getType());
		assertTrue(DisplayListener.topView() instanceof ListFormatter);
	}
}
