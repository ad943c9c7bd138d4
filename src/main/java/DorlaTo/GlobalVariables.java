package DorlaTo;

/**
 * Values shared by the whole corelet.
 */
public final class GlobalVariables {
	/**
	 * Set while the idle screen must stay up; the red key then leaves it running.
	 */
	private static boolean bGlobalIdle;

	public static boolean getGlobalIdle() {
		return bGlobalIdle;
	}
}
