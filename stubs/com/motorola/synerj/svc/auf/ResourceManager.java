/* Stand-in for the phone framework's resource manager: every framework image is a blank 16x16 placeholder. */
package com.motorola.synerj.svc.auf;

import javax.microedition.lcdui.Image;

public class ResourceManager {
	private static ResourceManager manager = new ResourceManager();

	public static ResourceManager getResourceManager(String name) {
		return manager;
	}

	public Image getImage(int id) {
		return Image.createImage(16, 16);
	}
}
