package DorlaTo;

import DorlaTo.Stable.EventManager_Stable;

/**
 * Sends the corelet's own events through the framework, so they reach DorlaTo_2.handleEvent.
 */
public final class EventSender {
	public static void sendEvent(String sEvent, int iData) {
		EventManager_Stable.sendEvent(sEvent, iData);
	}
}
