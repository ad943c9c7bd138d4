/*
 * Appends lines to a log file while the logger setting is on: launchLog opens the stream, writeLog
 * adds each line plus CR LF, and stopLog closes it.
 */
package DorlaTo;

import Modules.CoreletFileSystem;

import java.io.DataOutputStream;

public class VCLogger {
	private static String sLogPath = "/a/mobile/settings/VCLogger.log";

	private static char cBreacker = '\n';

	private static DataOutputStream dosLogFile;
	private static CoreletFileSystem cfsLogFile;

	public static void launchLog() {
		if (!Settings.getInstance().getSettingOn(Settings.set_LoggerOn)) {
			return;
		}

		cfsLogFile = new CoreletFileSystem(sLogPath);
		dosLogFile = cfsLogFile.openDataOutputStream();
	}

	public static void writeLog(final String sLine) {
		if (!Settings.getInstance().getSettingOn(Settings.set_LoggerOn)) {
			return;
		}

		// Lines are dropped until launchLog has opened the stream.
		if (dosLogFile != null && cfsLogFile != null) {

			try {
				dosLogFile.write(sLine.getBytes());
				dosLogFile.write('\r');
				dosLogFile.write('\n');
			} catch (Exception e) {
			}
		}
	}

	public static void stopLog() {
		// Returns early only when logging is off and no stream is open, so a stream opened before
		// logging was switched off still gets closed.
		if (!Settings.getInstance().getSettingOn(Settings.set_LoggerOn) && dosLogFile == null) {
			return;
		}

		if (dosLogFile != null && cfsLogFile != null) {
			cfsLogFile.closeOutputStream(dosLogFile);
			dosLogFile = null;
			cfsLogFile = null;
		}
	}

}
