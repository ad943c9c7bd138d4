/*
 * Stand-in for the phone's sound device (a device, not rebuilt): a Player for a file of the phone's
 * file system. It reads the file's length (javax.sound.sampled for WAV, the first MP3 frame header's
 * bitrate, javax.sound.midi for MIDI), plays WAV where the machine has a sound line, keeps media
 * time by the clock, and tells its PlayerListeners STARTED, STOPPED, END_OF_MEDIA, VOLUME_CHANGED
 * and CLOSED on the framework thread. Its controls are itself: VolumeControl, and MetaDataControl
 * with an MP3's ID3v1 tag; an MP4 or 3GP file also has a FileVideo as its VideoControl.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

final class FilePlayer extends ListenedPlayer implements VolumeControl, MetaDataControl, Runnable {
	/** Kilobits per second by bitrate index: MPEG-1 layer III, then MPEG-2 and 2.5 layer III. */
	private static final int[][] BITRATES = {
			{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
			{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};

	private final String url;
	private int state = UNREALIZED;
	private long duration = TIME_UNKNOWN;
	/** Media time in microseconds at startedAt (while started) or now (otherwise). */
	private long mediaTime;
	private long startedAt;
	private volatile Thread thread;
	private AudioFormat format;
	private byte[] pcm;
	private SourceDataLine line;
	private FileVideo video;
	private int level = 100;
	private boolean muted;
	private Hashtable meta = new Hashtable();
	private InputStream stream;

	/** "file:/" + "/c/x.wav" and "file:///c/x.wav" name the same file. */
	FilePlayer(String locator) {
		String path = locator.substring(5);
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		url = "file:///" + path;
	}

	/** A player on a stream; the type ("audio/midi") names its format as a file's extension would. */
	FilePlayer(InputStream in, String type) {
		stream = in;
		url = "stream." + type.substring(type.indexOf('/') + 1);
	}

	public synchronized void realize() throws MediaException {
		if (state != UNREALIZED) {
			return;
		}
		try {
			byte[] data = read();
			String name = url.toUpperCase();
			if (name.endsWith(".WAV") || name.endsWith(".AMR")) { // CapturePlayer writes its .amr files as WAV
				AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
				format = in.getFormat();
				pcm = readAll(in);
				duration = pcm.length / format.getFrameSize() * 1000000L / (long) format.getFrameRate();
			} else if (name.endsWith(".MP3")) {
				duration = mp3Duration(data);
			} else if (name.endsWith(".MID") || name.endsWith(".MIDI")) {
				duration = MidiSystem.getSequence(new ByteArrayInputStream(data)).getMicrosecondLength();
			} else if (name.endsWith(".3GP") || name.endsWith(".MP4")) {
				video = new FileVideo(data);
				duration = video.duration;
			}
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
		if (duration == TIME_UNKNOWN) {
			throw new MediaException("unsupported media: " + url);
		}
		state = REALIZED;
	}

	private byte[] read() throws IOException {
		if (stream != null) {
			return readAll(stream);
		}
		FileConnection fc = (FileConnection) Connector.open(url, Connector.READ);
		try {
			InputStream in = fc.openInputStream();
			try {
				return readAll(in);
			} finally {
				in.close();
			}
		} finally {
			fc.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** Length from the first frame's bitrate (constant bitrate); reads the ID3v1 tag on the way. */
	private long mp3Duration(byte[] d) {
		int end = d.length;
		if (end >= 128 && d[end - 128] == 'T' && d[end - 127] == 'A' && d[end - 126] == 'G') {
			tag("title", d, end - 125);
			tag("author", d, end - 95);
			tag("album", d, end - 65);
			end -= 128;
		}
		int i = 0;
		if (end > 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
			i = 10 + ((d[6] & 0x7F) << 21 | (d[7] & 0x7F) << 14 | (d[8] & 0x7F) << 7 | (d[9] & 0x7F));
		}
		for (; i + 2 < end; i++) {
			if ((d[i] & 0xFF) == 0xFF && (d[i + 1] & 0xE6) == 0xE2) {
				int b = (d[i + 2] & 0xF0) >> 4;
				int kbps = b < 15 ? BITRATES[(d[i + 1] & 0x18) == 0x18 ? 0 : 1][b] : 0;
				if (kbps > 0) {
					return (end - i) * 8000L / kbps;
				}
			}
		}
		return TIME_UNKNOWN;
	}

	private void tag(String key, byte[] d, int off) {
		int n = 0;
		while (n < 30 && d[off + n] != 0) {
			n++;
		}
		String s = new String(d, off, n, StandardCharsets.ISO_8859_1).trim();
		if (s.length() > 0) {
			meta.put(key, s);
		}
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() throws MediaException {
		synchronized (this) {
			prefetch();
			if (state == STARTED) {
				return;
			}
			state = STARTED;
			play();
		}
		send(PlayerListener.STARTED, Long.valueOf(getMediaTime()));
	}

	/** Starts a playing thread from the media time; the one before ends itself. */
	private void play() {
		if (mediaTime >= duration) {
			mediaTime = 0;
		}
		startedAt = System.currentTimeMillis();
		thread = new Thread(this, "media");
		thread.setDaemon(true);
		thread.start();
	}

	public void run() {
		SourceDataLine out = null;
		int pos = 0;
		synchronized (this) {
			if (pcm != null) {
				try {
					out = AudioSystem.getSourceDataLine(format);
					out.open(format);
					line = out;
					applyLevel();
					out.start();
				} catch (Exception e) {
					out = null;
				}
				int frame = format.getFrameSize();
				pos = (int) (mediaTime * (long) format.getFrameRate() / 1000000L) * frame;
			}
		}
		try {
			while (thread == Thread.currentThread()) {
				if (out != null && pos < pcm.length) {
					int n = Math.min(4096, pcm.length - pos);
					out.write(pcm, pos, n);
					pos += n;
				} else if (out != null) {
					out.drain();
					break;
				} else if (getMediaTime() >= duration) {
					break;
				} else {
					Thread.sleep(Math.min(20, (duration - getMediaTime()) / 1000 + 1));
				}
			}
		} catch (InterruptedException e) {
		}
		if (out != null) {
			out.close();
		}
		synchronized (this) {
			if (thread != Thread.currentThread()) {
				return;
			}
			thread = null;
			line = null;
			state = PREFETCHED;
			mediaTime = duration;
		}
		send(PlayerListener.END_OF_MEDIA, Long.valueOf(duration));
	}

	public void stop() {
		synchronized (this) {
			if (state != STARTED) {
				return;
			}
			mediaTime = getMediaTime();
			state = PREFETCHED;
			halt();
		}
		send(PlayerListener.STOPPED, Long.valueOf(mediaTime));
	}

	private void halt() {
		Thread t = thread;
		thread = null;
		line = null;
		if (t != null) {
			t.interrupt();
		}
	}

	public void deallocate() {
		stop();
	}

	public void close() {
		synchronized (this) {
			if (state == CLOSED) {
				return;
			}
			halt();
			state = CLOSED;
		}
		send(PlayerListener.CLOSED, null);
	}

	public synchronized long setMediaTime(long time) throws MediaException {
		if (state == UNREALIZED || state == CLOSED) {
			throw new IllegalStateException();
		}
		mediaTime = Math.max(0, Math.min(time, duration));
		if (state == STARTED) {
			play();
		}
		return mediaTime;
	}

	public synchronized long getMediaTime() {
		if (state != STARTED) {
			return mediaTime;
		}
		return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000);
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized long getDuration() {
		return duration;
	}

	public String getContentType() {
		String name = url.toUpperCase();
		return name.endsWith(".WAV") ? "audio/x-wav" : name.endsWith(".MP3") ? "audio/mpeg" : "audio/midi";
	}

	public void setLoopCount(int count) {
	}

	public Control getControl(String type) {
		if (type.endsWith("VideoControl")) {
			return video;
		}
		return type.endsWith("VolumeControl") || type.endsWith("MetaDataControl") ? this : null;
	}

	public int setLevel(int l) {
		synchronized (this) {
			level = Math.max(0, Math.min(100, l));
			applyLevel();
		}
		send(PlayerListener.VOLUME_CHANGED, this);
		return level;
	}

	public synchronized int getLevel() {
		return level;
	}

	public void setMute(boolean mute) {
		synchronized (this) {
			muted = mute;
			applyLevel();
		}
		send(PlayerListener.VOLUME_CHANGED, this);
	}

	public synchronized boolean isMuted() {
		return muted;
	}

	/** The level on the sound line's gain, where the line has one. */
	private void applyLevel() {
		if (line != null && line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
			FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
			float db = muted || level == 0 ? gain.getMinimum() : (float) (20 * Math.log10(level / 100.0));
			gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
		}
	}

	public String[] getKeys() {
		String[] keys = new String[meta.size()];
		int i = 0;
		for (Enumeration e = meta.keys(); e.hasMoreElements();) {
			keys[i++] = (String) e.nextElement();
		}
		return keys;
	}

	public String getKeyValue(String key) {
		return (String) meta.get(key);
	}
}
