/*
 * Settings form with one check option and three choices. Each is read from AppContext at
 * construction under its ls_ key, with a default of 0, and written back under the same key when
 * the form is submitted. TrackInfoScreen reads the stored ls_colors and ls_backlight values for
 * its color scheme and its flash on each key press.
 */
package Plugins.Integral.inline;

import java.util.Vector;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.ui.BaseCanvas;
import Plugins.Integral.inline.ui.InputFormCanvas;
import Plugins.Integral.inline.ui.items.CheckItem;
import Plugins.Integral.inline.ui.items.ChoiceItem;

public final class BacklightSettingsScreen
		extends InputFormCanvas {

	private CheckItem lightSecondsOption;

	private ChoiceItem autoChoice, colorsChoice, backlightChoice;


	public BacklightSettingsScreen(BaseCanvas menu) {
		super(menu,
				AppContext.getString(1080),
				AppContext.getString(1284),
				AppContext.getString(1285));


		lightSecondsOption = new CheckItem(
				AppContext.getString(1796),
				1);
		lightSecondsOption.setFrame(AppContext.getInt("ls_seconds", 0));


		String unit = AppContext.getString(1105);
		String unitMins = AppContext.getString(1106);
		String[] autoTitles = {
			AppContext.getString(1283),
			"5 " + unit, "15 " + unit, "30 " + unit,
			"1 " + unitMins, "2 " + unitMins, "5 " + unitMins
		};
		// Values pair with autoTitles by index, and the minute entries map to 60, 120 and 300, so
		// each value counts the smaller unit; for example, "2 " + unitMins stores 120.
		int[] autoValues = {
			0, 5, 15, 30, 60, 120, 300,
		};
		autoChoice = new ChoiceItem(
				AppContext.getString(1797),
				autoTitles, autoValues, AppContext.getInt("ls_auto", 0));

		String[] colorTitles = {
			AppContext.getString(1799),
			AppContext.getString(1800),
			AppContext.getString(1801)
		};
		int[] colorValues = {
			0, 1, 2
		};
		colorsChoice = new ChoiceItem(
				AppContext.getString(1798),
				colorTitles, colorValues, AppContext.getInt("ls_colors", 0));


		String[] backlightTitles = {
			AppContext.getString(1283),
			"1 " + unit, "2 " + unit, "3 " + unit, "5 " + unit, "10 " + unit
		};
		int[] backlightValues = {
			0, 1, 2, 3, 5, 10
		};
		backlightChoice = new ChoiceItem(
				AppContext.getString(1074),
				backlightTitles, backlightValues,
				AppContext.getInt("ls_backlight", 0));


		// List order sets display order, which puts backlightChoice before colorsChoice even
		// though they are built the other way round.
		Vector items = new Vector();
		items.addElement(lightSecondsOption);
		items.addElement(autoChoice);
		items.addElement(backlightChoice);
		items.addElement(colorsChoice);
		itemList.setItems(items);
		itemList.setWrapAround(false);
	}


	protected void onSubmit() {
		// Each key matches the one read in the constructor, so the form reopens with these values;
		// super.onSubmit runs only after all four are stored.
		AppContext.putInt("ls_seconds", lightSecondsOption.getFrame());
		AppContext.putInt("ls_auto", autoChoice.getValue());
		AppContext.putInt("ls_colors", colorsChoice.getValue());
		AppContext.putInt("ls_backlight", backlightChoice.getValue());


		super.onSubmit();
	}


}
