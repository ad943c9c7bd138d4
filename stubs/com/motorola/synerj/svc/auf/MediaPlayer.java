/* Stand-in for the phone's own media player service (a device): it plays nothing. */
package com.motorola.synerj.svc.auf;

public class MediaPlayer {
	public int getMediaState() {
		return 0;
	}
}
