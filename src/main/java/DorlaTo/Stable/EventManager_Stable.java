/*
 * Passes event sending and handler registration straight to the SynerJ EventManager, with handlers
 * typed as EventHandler_Stable.
 */
package DorlaTo.Stable;

import com.motorola.synerj.fw.EventManager;

public class EventManager_Stable
{
    public static void sendEvent(String event, int data)
    {
        EventManager.sendEvent(event, data);
    }

    public static void registerEventHandler(String event, EventHandler_Stable handler)
    {
        EventManager.registerEventHandler(event, handler);
    }

    public static void unregisterEventHandler(String event, EventHandler_Stable handler)
    {
        EventManager.unregisterEventHandler(event, handler);
    }
}
