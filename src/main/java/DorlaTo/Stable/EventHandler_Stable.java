/*
 * Marker subtype of the framework EventHandler, used as the handler type that EventManager_Stable
 * accepts.
 */
package DorlaTo.Stable;

import com.motorola.synerj.fw.EventHandler;

public interface EventHandler_Stable extends EventHandler
{
}
