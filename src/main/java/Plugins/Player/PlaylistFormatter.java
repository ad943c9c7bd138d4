/*
 * Writes a playlist file on its own thread, reached through finishFormat. It can show a wait
 * message, then pauses 1.5 s, joins the songs with a newline after each, converts the text with
 * utf2Ascii, writes the bytes to the path, and can show a completion message.
 */
package Plugins.Player;

import Modules.CoreletFileSystem;
import Modules.Message.Message;
import Modules.StringConverter;

public final class PlaylistFormatter extends Thread {
	
	private String sListPath;
	private String sListName;
	private String[] sListSongs;
	private boolean bShowMessage;

	public PlaylistFormatter(String path, String name, String[] songs, boolean message) {
		sListPath = path;
		sListName = name;
		sListSongs = songs;
		bShowMessage = message;
	}

	public void run() {
		if (bShowMessage) {
		    Message.showMessage("Подождите", "Плейлист " + sListName 
		    		+ "|создается", Message.iTimeOutForever, 3);    	        
		}
    	try {
    		sleep(1500);
		} catch (Exception e) {
		}
		String tempString = "";
		for (int i = 0; i < sListSongs.length; i++) {
			// Every entry, including the last, ends with '\n'.
			tempString = tempString + sListSongs[i] + '\n';		
		}
		tempString = StringConverter.utf2Ascii(tempString);
		new CoreletFileSystem(sListPath).write(tempString.getBytes());		
		if (bShowMessage) {
			Message.showMessage("", "Плейлист " + sListName 
					+ "|создан и сохранен", 
					Message.iTimeOutStandart, 28);
		}
	}
	
	public static void finishFormat(String path, String name, 
			String[] songs, boolean message) {		
		new PlaylistFormatter(path, name, songs, message).start();
	}
	
}
