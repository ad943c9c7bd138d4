/*
 * Stand-in for the phone's media manager (the sound device is a device, not rebuilt); it shadows
 * microemu's Manager, whose createPlayer(String) gives null. A "file:" locator gives a FilePlayer
 * on that file of the phone's file system; "capture://audio" gives a CapturePlayer that records; a stream gives a FilePlayer on its bytes.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {
	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (locator.startsWith("file:")) {
			return new FilePlayer(locator);
		}
		if (locator.startsWith("capture://audio")) {
			return new CapturePlayer();
		}
		throw new MediaException("no player for " + locator);
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		return new FilePlayer(stream, type);
	}
}
