/*
 * Builds a canvas with one clock widget in layout group 5 and loads the color settings during
 * construction, so the first paint finds them already loaded.
 */
package Plugins.Integral.inline.ui;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.ui.widgets.ClockWidget;
import Plugins.Integral.inline.ui.layout.LayoutGroup;

/**
 * Full-screen canvas that shows a clock widget. Seconds are
 * shown when the "ls_seconds" setting is 1.
 */
public class TimerSettingsForm extends BaseCanvas
{
	
	private ClockWidget optionList;


	
	public TimerSettingsForm(BaseCanvas parent)
	{
		setFullScreenMode(true);
		setPrevious(parent);
		// With this set, the restartFlash calls made on show and on each key press leave the
		// backlight unchanged.
		setFlashDisabled(true);
		buildScreen();
		ensureSettings();
	}
	
	protected void buildScreen()
	{
		LayoutGroup list = getLayouts().addGroup(5);
		optionList = new ClockWidget(this);
		optionList.roundToPercent(2);
		optionList.setBarPercent(36);
		optionList.setPadding(4);
		if (AppContext.getInt("ls_seconds",0) == 1) {
			optionList.setShowSeconds(true);
		}
		addItemTo(optionList, list);
	}
}
