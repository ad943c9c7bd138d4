package Plugins.Player;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.CoreletState;
import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;
import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.Plugin.PluginLoader;

import Modules.Message.Message;

import com.motorola.synerj.fw.EventManager;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.dialog.NoticeDialog;
import com.motorola.synerj.ui.util.Content;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Test;

public class AudioPlayerTest {
	/** A new phone with silent WAV songs of the given length in its file tree. */
	private static void startWith(double secs, String... songs) throws Exception {
		start();
		for (String path : songs) {
			song(path, secs);
		}
	}

	private static void song(String path, double secs) throws Exception {
		byte[] b = new byte[(int) (8000 * secs)];
		File out = file(path);
		out.getParentFile().mkdirs();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), new AudioFormat(8000, 8, 1, true, false), b.length),
				AudioFileFormat.Type.WAVE, out);
	}

	/** A playlist file of the songs' paths in the player's playlist folder. */
	private static void playlist(String name, String... songs) throws Exception {
		Files.createDirectories(file("b/Corelet/Playlist").toPath());
		Files.write(file("b/Corelet/Playlist/" + name + ".mvpl").toPath(), (String.join("\n", songs) + "\n").getBytes());
	}

	/** The player's settings file with only the setting on, as saved before the start. */
	private static void settingOn(int id) throws Exception {
		byte[] set = new byte[10];
		set[id] = 1;
		Files.write(file("a/mobile/settings/AudioPlayer.set").toPath(), set);
	}

	private static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The corelet shown and the player opened from the first row of the main list. */
	private static AudioPlayer openPlayer() {
		event(DorlaTo_2.vcStartCorelet, 0);
		press(SELECT);
		return (AudioPlayer) DisplayListener.topView();
	}

	/** A phone with the one song One.wav, its player open and the song playing. */
	private static AudioPlayer playOne(double secs) throws Exception {
		startWith(secs, "c/mobile/audio/One.wav");
		AudioPlayer ap = openPlayer();
		press(SELECT, SOFT_RIGHT);
		return ap;
	}

	private static String[] rows(AudioPlayer ap) {
		String[] s = new String[ap.getList().getItemsData().size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = ap.getString(i);
		}
		return s;
	}

	private static CurrentPlaylistPlayer player(AudioPlayer ap) throws Exception {
		return (CurrentPlaylistPlayer) field(AudioPlayer.class, ap, "apCurPlPlayer");
	}

	private static String messageText() throws Exception {
		Object content = field(NoticeDialog.class, (Message) DisplayListener.topView(), "content");
		return String.join("|", (String[]) field(Content.class, content, "lines"));
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		EventManager.waitIdle();
	}

	@Test
	public void startMenuSongListAndPlaylistList() throws Exception {
		startWith(1, "c/mobile/audio/One.wav", "c/mobile/audio/rock/Two.wav");
		playlist("mix", "/c/mobile/audio/rock/Two.wav");
		AudioPlayer ap = openPlayer();
		assertArrayEquals(new String[] {"Все песни", "Ваши плейлисты"}, rows(ap));
		press(SELECT);
		String[] songs = rows(ap);
		Arrays.sort(songs);
		assertArrayEquals(new String[] {"One", "Two"}, songs);
		press(BACK, DOWN, SELECT);
		assertArrayEquals(new String[] {"mix"}, rows(ap));
		press(SELECT);
		assertArrayEquals(new String[] {"Two"}, rows(ap));
	}

	/** The plugins go as at the corelet's exit, so no song plays on into the next test. */
	@After
	public void shut() {
		EventManager.post(() -> PluginLoader.shutAllPlugins(true, false));
		EventManager.waitIdle();
	}

	/** Moves the focus down to the row with the name. */
	private static void focus(AudioPlayer ap, String name) {
		for (int i = 0; i < 10 && !ap.getString().equals(name); i++) {
			press(DOWN);
		}
		assertEquals(name, ap.getString());
	}

	@Test
	public void playASongPauseNextPreviousVolumeAndTheNextAtTheEnd() throws Exception {
		startWith(1.5, "c/mobile/audio/Band - One.wav", "c/mobile/audio/Two.wav");
		AudioPlayer ap = openPlayer();
		press(SELECT);
		focus(ap, "Band - One");
		press(SOFT_RIGHT);
		CurrentSongView view = (CurrentSongView) DisplayListener.topView();
		CurrentPlaylistPlayer p = player(ap);
		assertEquals("Band", field(CurrentSongView.class, view, "spArtist"));
		assertEquals("One", field(CurrentSongView.class, view, "spSong"));
		assertEquals("00:01", p.getAllTime());
		assertEquals("00:00", p.getTime());
		assertEquals("00:01", p.getElapcedTime());
		press(UP);
		assertTrue(p.isPaused());
		Thread.sleep(600);
		assertEquals("00:01", p.getElapcedTime());
		press(UP);
		assertFalse(p.isPaused());
		Thread.sleep(600);
		assertEquals("00:00", p.getElapcedTime());
		press(-100, -100, -101);
		assertEquals(1, p.getVolume());
		assertTrue(view.csvShowVolume);
		press(RIGHT);
		assertEquals("/c/mobile/audio/Two.wav", p.getCurrentSong());
		press(LEFT);
		assertEquals("/c/mobile/audio/Band - One.wav", p.getCurrentSong());
		waitFor(() -> p.getCurrentSong().endsWith("Two.wav"));
		assertEquals("/c/mobile/audio/Two.wav", p.getCurrentSong());
		assertTrue(p.isPlayerAlive());
	}

	@Test
	public void createAPlaylist() throws Exception {
		startWith(1, "c/mobile/audio/b.wav", "c/mobile/audio/a.wav");
		AudioPlayer ap = openPlayer();
		press(SELECT);
		menu(0);
		assertEquals("Создание плейлиста", ap.getTitle().text);
		press(SOFT_RIGHT);
		assertEquals("Не введено имя", messageText());
		hideMessage();
		press(SELECT, 'm', 'i', 'x', SELECT);
		press(SOFT_RIGHT);
		assertEquals("Не выбраны песни", messageText());
		hideMessage();
		press(DOWN, SELECT);
		press(SELECT, DOWN, SELECT, SOFT_LEFT);
		press(SOFT_RIGHT);
		File list = file("b/Corelet/Playlist/mix.mvpl");
		waitFor(() -> list.length() > 0);
		assertEquals("/c/mobile/audio/a.wav\n/c/mobile/audio/b.wav\n", new String(Files.readAllBytes(list.toPath())));
		hideMessage();
		press(BACK);
		assertArrayEquals(new String[] {"Все песни", "Ваши плейлисты"}, rows(ap));
		press(DOWN, SELECT);
		assertArrayEquals(new String[] {"mix"}, rows(ap));
	}

	private static void hideMessage() {
		EventManager.post(Message::hideMessage);
		EventManager.waitIdle();
	}

	private static void longPress(int key) {
		PrimaryDisplay.key(key, 0);
		PrimaryDisplay.key(key, 2);
		EventManager.waitIdle();
	}

	@Test
	public void playAndDeleteAPlaylist() throws Exception {
		startWith(1, "c/mobile/audio/One.wav", "c/mobile/audio/Two.wav");
		playlist("mix", "/c/mobile/audio/Two.wav", "/c/mobile/audio/One.wav");
		AudioPlayer ap = openPlayer();
		press(DOWN, SELECT, SOFT_RIGHT);
		assertTrue(DisplayListener.topView() instanceof CurrentSongView);
		assertEquals("/c/mobile/audio/Two.wav", player(ap).getCurrentSong());
		assertEquals("/b/Corelet/Playlist/mix.mvpl", player(ap).getPlaylistName());
		press(BACK);
		assertEquals("mix", ap.getTitle().text);
		press(BACK);
		longPress(BACK);
		assertEquals("Удалить плейлист?", messageText());
		press(SOFT_RIGHT);
		assertTrue(file("b/Corelet/Playlist/mix.mvpl").exists());
		menu(2);
		press(SOFT_LEFT);
		assertFalse(file("b/Corelet/Playlist/mix.mvpl").exists());
		assertEquals(0, ap.getList().getItemsData().size());
	}

	@Test
	public void aMissingSongOfThePlaylistIsPassedAtTheEndOfTheOneBefore() throws Exception {
		startWith(0.5, "c/mobile/audio/One.wav", "c/mobile/audio/Two.wav");
		playlist("mix", "/c/mobile/audio/One.wav", "/c/mobile/audio/Gone.wav", "/c/mobile/audio/Two.wav");
		AudioPlayer ap = openPlayer();
		press(DOWN, SELECT, SOFT_RIGHT);
		CurrentPlaylistPlayer p = player(ap);
		assertEquals("/c/mobile/audio/One.wav", p.getCurrentSong());
		waitFor(() -> p.getCurrentSong().endsWith("Two.wav"));
		assertEquals("/c/mobile/audio/Two.wav", p.getCurrentSong());
	}

	@Test
	public void refreshAndSwitchDisk() throws Exception {
		startWith(1, "c/mobile/audio/One.wav", "b/mobile/audio/Card.wav");
		AudioPlayer ap = openPlayer();
		press(SELECT);
		assertArrayEquals(new String[] {"One"}, rows(ap));
		song("c/mobile/audio/rock/New.wav", 1);
		menu(3);
		String[] songs = rows(ap);
		Arrays.sort(songs);
		assertArrayEquals(new String[] {"New", "One"}, songs);
		press(BACK);
		menu(1);
		press(DOWN, SELECT, SOFT_LEFT);
		assertEquals("AudioPlayer", ap.getTitle().text);
		press(SELECT);
		assertArrayEquals(new String[] {"Card"}, rows(ap));
	}

	@Test
	public void optionsAreSavedAndReadBackAtTheNextStart() throws Exception {
		start();
		AudioPlayer ap = openPlayer();
		menu(0);
		assertTrue(DisplayListener.topView() instanceof OptionsList);
		press(SELECT, SOFT_LEFT);
		press(SOFT_LEFT);
		assertEquals(1, Files.readAllBytes(file("a/mobile/settings/AudioPlayer.set").toPath())[3]);
		restart();
		ap = openPlayer();
		assertTrue(((PSettings) field(AudioPlayer.class, ap, "apSettings")).getSettingOn(3));
	}

	@Test
	public void hideKeepsPlayingAndTheIdleScreenShowsTheSongUntilTheRedKey() throws Exception {
		startWith(3, "c/mobile/audio/One.wav");
		settingOn(7);
		AudioPlayer ap = openPlayer();
		press(SELECT, SOFT_RIGHT);
		CurrentPlaylistPlayer p = player(ap);
		menu(2);
		assertTrue(DisplayListener.topView() instanceof DorlaTo.MainList.ListFormatter);
		assertTrue(PluginLoader.isAlivePluginByName("Player"));
		assertTrue(p.isPlayerAlive());
		event(DorlaTo_2.vcRedButtonPress, 1);
		assertNull(PrimaryDisplay.getCurrent());
		CurrentSongViewIdle idle = (CurrentSongViewIdle) field(CurrentPlaylistPlayer.class, p, "cppPlayerIdle");
		assertEquals("One", field(CurrentSongViewIdle.class, idle, "spSong"));
		assertEquals(0xFFFFFF, pixel(0, 0));
		event(DorlaTo_2.vcRedButtonPress, 1);
		assertFalse(CoreletState.getIdleIsInWork());
		assertFalse(p.isPlayerAlive());
		assertEquals(0, pixel(0, 0));
	}

	@Test
	public void exitStopsPlaybackAndReturnsToTheMainList() throws Exception {
		AudioPlayer ap = playOne(3);
		CurrentPlaylistPlayer p = player(ap);
		press(BACK, BACK);
		assertTrue(p.isPlayerAlive());
		press(SOFT_LEFT);
		assertTrue(DisplayListener.topView() instanceof DorlaTo.MainList.ListFormatter);
		assertFalse(p.isPlayerAlive());
		assertFalse(PluginLoader.isAlivePluginByName("Player"));
	}

	@Test
	public void theLastSongStopsThePlayerUnlessRepeatIsOn() throws Exception {
		AudioPlayer ap = playOne(0.5);
		CurrentPlaylistPlayer p = player(ap);
		waitFor(() -> !p.isPlayerAlive());
		assertFalse(p.isPlayerAlive());
		assertSame(ap, DisplayListener.topView());
		((PSettings) field(AudioPlayer.class, ap, "apSettings")).setSetting(3, true);
		press(SOFT_RIGHT);
		Thread.sleep(800);
		EventManager.waitIdle();
		assertTrue(p.isPlayerAlive());
		assertEquals("/c/mobile/audio/One.wav", p.getCurrentSong());
	}

	@Test
	public void anMp3sTagsNameTheSongWhenTagsAreOn() throws Exception {
		start();
		// one second of 128 kbit/s MPEG-1 layer III frames, then an ID3v1 tag
		byte[] mp3 = new byte[16000 + 128];
		for (int i = 0; i < 16000; i += 418) {
			mp3[i] = (byte) 0xFF;
			mp3[i + 1] = (byte) 0xFB;
			mp3[i + 2] = (byte) 0x90;
		}
		System.arraycopy("TAG".getBytes(), 0, mp3, 16000, 3);
		System.arraycopy("Title".getBytes(), 0, mp3, 16003, 5);
		System.arraycopy("Artist".getBytes(), 0, mp3, 16033, 6);
		System.arraycopy("Album".getBytes(), 0, mp3, 16063, 5);
		Files.createDirectories(file("c/mobile/audio").toPath());
		Files.write(file("c/mobile/audio/track01.mp3").toPath(), mp3);
		settingOn(6);
		AudioPlayer ap = openPlayer();
		press(SELECT, SOFT_RIGHT);
		CurrentSongView view = (CurrentSongView) DisplayListener.topView();
		assertEquals("Artist", field(CurrentSongView.class, view, "spArtist"));
		assertEquals("Title", field(CurrentSongView.class, view, "spSong"));
		assertEquals("Album", field(CurrentSongView.class, view, "spAlbum"));
		assertEquals("00:01", player(ap).getAllTime());
	}

	@Test
	public void goToTimeSeeksAndATimeOutsideTheSongIsAnError() throws Exception {
		AudioPlayer ap = playOne(3);
		menu(1);
		press(BACK, BACK, BACK, BACK, BACK, BACK, '0', ':', '0', '2', SELECT);
		assertEquals("00:02", player(ap).getTime());
		menu(1);
		press(BACK, BACK, BACK, BACK, BACK, BACK, '9', ':', '0', '0', SELECT);
		assertEquals("Введеное время|некорректно", messageText());
	}
}
