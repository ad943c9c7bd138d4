package DorlaTo;

import java.util.TimerTask;

/**
 * Periodic system task: frees the memory that plugins left behind.
 */
public final class FashistSystemTask extends TimerTask {
	public void run() {
		Runtime.getRuntime().gc();
	}
}
