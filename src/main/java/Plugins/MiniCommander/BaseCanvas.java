/*
 * Declares the tick method that each concrete screen canvas supplies.
 */
package Plugins.MiniCommander;

import dorvitra.lcdui.Canvas;

/** Canvas with an abstract update method implemented by each screen. */
public abstract class BaseCanvas extends Canvas {
	public abstract void tick();
}
