/*
 * Stand-in for the phone's sound recorder (a device, not rebuilt): the Player that
 * Manager.createPlayer("capture://audio") gives, and its RecordControl. While it is started and
 * recording, it captures 8 kHz 16-bit mono sound from the machine's sound line, or, where the
 * machine has none, silence for the time that passes. commit() writes what was captured to the
 * record stream as a WAV file: the phone's recorder names its files .amr, but WAV is the data this
 * stand-in can write (FilePlayer plays such .amr files as WAV). A failing sound line sends
 * RECORD_ERROR to the PlayerListeners.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.control.RecordControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;

final class CapturePlayer extends ListenedPlayer implements RecordControl, Runnable {
	private static final AudioFormat FORMAT = new AudioFormat(8000, 16, 1, true, false);

	private int state = UNREALIZED;
	private OutputStream stream;
	private boolean recording;
	private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
	/** When the capture now running began, in milliseconds. */
	private long since;
	private TargetDataLine line;
	private volatile Thread thread;

	public synchronized void realize() {
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public synchronized void prefetch() {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() {
		synchronized (this) {
			prefetch();
			if (state == STARTED) {
				return;
			}
			state = STARTED;
			if (recording) {
				capture();
			}
		}
		send(PlayerListener.STARTED, null);
	}

	public void stop() {
		synchronized (this) {
			if (state != STARTED) {
				return;
			}
			state = PREFETCHED;
			if (recording) {
				endCapture();
			}
		}
		send(PlayerListener.STOPPED, null);
	}

	public void deallocate() {
		stop();
	}

	public void close() {
		stop();
		synchronized (this) {
			if (state == CLOSED) {
				return;
			}
			state = CLOSED;
		}
		send(PlayerListener.CLOSED, null);
	}

	public synchronized void setRecordStream(OutputStream s) {
		if (s == null) {
			throw new IllegalArgumentException("no record stream");
		}
		stream = s;
	}

	public synchronized void startRecord() {
		if (!recording) {
			recording = true;
			if (state == STARTED) {
				capture();
			}
		}
	}

	/** Ends the recording and writes it to the record stream. */
	public synchronized void commit() throws IOException {
		if (recording && state == STARTED) {
			endCapture();
		}
		recording = false;
		byte[] pcm = captured.toByteArray();
		captured.reset();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), FORMAT, pcm.length / FORMAT.getFrameSize()),
				AudioFileFormat.Type.WAVE, stream);
	}

	/** Opens the machine's sound line and reads it on a thread; with no line, time is kept instead. */
	private void capture() {
		since = System.currentTimeMillis();
		try {
			line = AudioSystem.getTargetDataLine(FORMAT);
			line.open(FORMAT);
			line.start();
			thread = new Thread(this, "capture");
			thread.setDaemon(true);
			thread.start();
		} catch (Exception e) {
			line = null;
		}
	}

	private void endCapture() {
		if (line == null) {
			long frames = (System.currentTimeMillis() - since) * (long) FORMAT.getSampleRate() / 1000;
			byte[] silence = new byte[(int) frames * FORMAT.getFrameSize()];
			captured.write(silence, 0, silence.length);
			return;
		}
		Thread t = thread;
		thread = null;
		line.stop();
		line.close();
		line = null;
		try {
			t.join();
		} catch (InterruptedException e) {
		}
	}

	public void run() {
		TargetDataLine in = line;
		byte[] b = new byte[1600];
		try {
			while (thread == Thread.currentThread()) {
				int n = in.read(b, 0, b.length);
				if (n > 0) {
					captured.write(b, 0, n);
				}
			}
		} catch (RuntimeException e) {
			if (thread == Thread.currentThread()) {
				send(PlayerListener.RECORD_ERROR, e.toString());
			}
		}
	}

	public long setMediaTime(long time) throws MediaException {
		throw new MediaException("a capture can't be positioned");
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public synchronized int getState() {
		return state;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return "audio/x-wav";
	}

	public void setLoopCount(int count) {
	}

	public Control getControl(String type) {
		return type.endsWith("RecordControl") ? this : null;
	}
}
