package Plugins.Integral.inline;

import Plugins.Integral.inline.ui.items.CheckItem;

/** Single playlist item */
public final class PlaylistEntry
		extends CheckItem {
	private String path;

	private long position;


	public PlaylistEntry(String text) {
		super(text, 2);
		this.path = text;
		position = 0;


		//label shows the file name without directory and extension
		int last = label.lastIndexOf('/');
		// With no slash, last is -1 and the whole text is kept; e.g. "/a/mobile/audio/song.mp3"
		// becomes "song".
		label = label.substring(last + 1);
		last = label.lastIndexOf('.');
		// A dot at index 0 is kept, so a label like ".mp3" is not emptied.
		if (last > 0)
			label = label.substring(0, last);
	}


	/**
	 * Gets the path presented.
	 * @return path value.
	 */
	public String getPath() {
		return path;
	}


	private void updateState() {
		// Position 0 maps to frame 0, -1 to frame 1, and any other value to frame 2.
		frame = (position == 0)
				? 0 : ((position == -1)
				? 1 : 2);
	}


	/**
	 * Gets the position value.
	 * @return position value.
	 */
	public long getPosition() {
		return position;
	}


	/**
	 * Sets the position.
	 * @param value new position.
	 */
	public void setPosition(long value) {
		position = value;
		updateState();
	}


	/** This method is unusable for playlist items */
	public boolean advance() {
		return false;
	}


}
