/*
 * Edits three packed colors (text, accent and background) either as nine percentage sliders or by
 * picking a named preset from the "_cramps" setting, and previews them on a gradient bar. The
 * constructor seeds the sliders from the picker's current colors, builds the menu, and then lets
 * setMode(0) open the preset list when those colors match a preset, or the sliders otherwise.
 * onResult sends slider changes to the preview, menu picks to apply, toggle or randomize, and
 * preset picks to loadPreset. colorSliders holds the working values; getComponent packs them back,
 * and onSubmit stores them as "CanvasFore", "CanvasMRmp" and "CanvasBack".
 */
package Plugins.Integral.inline;

import java.util.Vector;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.system.DebugLog;
import Plugins.Integral.inline.ui.InputFormCanvas;
import Plugins.Integral.inline.ui.items.ChoiceItem;
import Plugins.Integral.inline.ui.items.IconItem;
import Plugins.Integral.inline.ui.items.LabelItem;

public final class ColorEditorScreen extends InputFormCanvas
{
	private Plugins.Integral.inline.ui.widgets.GradientBar colorPicker = new Plugins.Integral.inline.ui.widgets.GradientBar(this);

	private Plugins.Integral.inline.ui.items.LabelItem applyItem, editItem, randomItem;

	/**
	 * Indexed [row][channel], with row 0 the text color, row 1 the accent and row 2 the
	 * background, matching the order used when seeding and saving; channel 0 is the highest byte
	 * of the packed value and channel 2 the lowest.
	 */
	private Plugins.Integral.inline.ui.items.ChoiceItem[][] colorSliders;

	private java.util.Vector colorItems, presetItems;

	/**
	 * One row per preset, in sorted-name order so it lines up with presetItems, each holding the
	 * three packed colors; stays null when "_cramps" is absent.
	 */
	private int[][] presetValues;

	public ColorEditorScreen(Plugins.Integral.inline.ui.BaseCanvas parent)
	{
		super(parent, AppContext.getString(1075), AppContext.getString(1284), AppContext.getString(1285));
		colorPicker.setShowArrows(true);
		Plugins.Integral.inline.ui.layout.LayoutGroup lg = (Plugins.Integral.inline.ui.layout.LayoutGroup) getLayouts().lastElement();
		addItemAt(colorPicker, lg, 50, 0);
		buildControls();
		buildMenuItems();
		// Must come after buildMenuItems because setMode relabels editItem.
		setMode(0);
	}

	private void buildControls()
	{
		int[][] colors = { new int[0], new int[0], new int[0] };
		loadSettings();
		colorPicker.loadColors();
		colors[0] = Plugins.Integral.inline.ui.widgets.GradientBar.splitRgb(colorPicker.getTextColor());
		colors[1] = Plugins.Integral.inline.ui.widgets.GradientBar.splitRgb(colorPicker.getAccentColor());
		colors[2] = Plugins.Integral.inline.ui.widgets.GradientBar.splitRgb(colorPicker.getBackground());
		String[] vals = new String[11];
		int[] data = new int[11];
		int i, j;
		String[] colorInfo = {
			AppContext.getString(1121), AppContext.getString(1122), AppContext.getString(1123) };
		String[] schemeNames = {
			AppContext.getString(1089), AppContext.getString(1090), AppContext.getString(1091) };
		// Eleven slider steps from 0% to 100%, each mapped to a byte: for example, i = 5 gives 255
		// * 5 / 10 = 127 after integer division.
		for (i = 0; i <= 10; i++ )
		{
			vals[i] = Integer.toString(10 * i) + "%";
			data[i] = 255 * i / 10;
		}
		colorItems = new Vector();
		colorSliders = new ChoiceItem[3][3];
		for (j = 0; j < 3; j++ )
		{
			colorItems.addElement(new IconItem(schemeNames[j], 2));
			for (i = 0; i < 3; i++ )
			{
				int b = colors[j][i];
				colorSliders[j][i] = new ChoiceItem(colorInfo[i], vals, data, b);
				colorItems.addElement(colorSliders[j][i]);
			}
		}
		presetItems = new Vector();
		Integer[] cramps;
		// The setting is a flat list with three values per preset; any trailing values beyond a
		// multiple of three are ignored by the division.
		if ((cramps = (Integer[]) AppContext.getSetting("_cramps")) != null)
		{
			String[] presetNames = new String[cramps.length / 3];
			this.presetValues = new int[cramps.length / 3][3];
			// Maps each name to its position in "_cramps" so the values can be reordered after the
			// names are sorted; a duplicate name keeps only its last position, so both copies load
			// the same colors.
			java.util.Hashtable nameMap = new java.util.Hashtable();
			for (j = 0; j < presetNames.length; j++ )
			{
				presetNames[j] = AppContext.getString(24576 + j);
				nameMap.put(presetNames[j], new Integer(j));
			}
			AppContext.sortStrings(presetNames);
			for (j = 0; j < presetNames.length; j++ )
			{
				int index = ((Integer) nameMap.get(presetNames[j])).intValue();
				for (i = 0; i < 3; i++ )
				{
					presetValues[j][i] = cramps[3 * index + i].intValue();
				}
				presetItems.addElement(new LabelItem(presetNames[j]));
			}
		}
		itemList.setWrapAround(false);
	}

	private void setMode(int mode)
	{
		// Mode 0 means choose automatically, 3 means toggle between the two lists, 1 means sliders
		// and 2 means presets.
		int presetIndex = -1;
		if (mode == 0)
		{
			presetIndex = findPresetIndex();
			mode = (presetIndex >= 0) ? 2 : 1;
		}
		else if (mode == 3)
		{
			// Toggling from the sliders switches to the presets, and from anything else switches
			// to the sliders.
			mode = (itemList.getItems() == colorItems) ? 2 : 1;
		}
		if (mode == 1)
		{
			itemList.setItems(colorItems);
			editItem.setLabel(AppContext.getString(1093));
			return;
		}
		itemList.setItems(presetItems);
		editItem.setLabel(AppContext.getString(1094));
		// Only mode 0 finds a preset index, so a toggle into the presets leaves the selection
		// where it was.
		if (presetIndex >= 0)
		{
			itemList.roundToPercent(presetIndex);
		}
	}

	private void buildMenuItems()
	{
		applyItem = new LabelItem(AppContext.getString(1092));
		editItem = new LabelItem(AppContext.getString(1093));
		randomItem = new LabelItem(AppContext.getString(1095));
		Vector vv = new Vector();
		vv.addElement(applyItem);
		vv.addElement(editItem);
		vv.addElement(randomItem);
		setItems(vv);
	}

	public final void onResult(Object result)
	{
		super.onResult(result);
		if (result instanceof ChoiceItem)
		{
			// Any slider change updates only the preview; the form's colors change on apply.
			applyPickerToColors();
		}
		else if (result == applyItem)
		{
			applyColors();
			closeMenu();
		}
		else if (result == editItem)
		{
			setMode(3);
			closeMenu();
		}
		else if (result == randomItem)
		{
			randomize();
			// Shows the slider list so the random values are visible before they are applied.
			setMode(1);
			closeMenu();
			applyColors();
		}
		else if (itemList.getItems() == presetItems && result instanceof LabelItem)
		{
			loadPreset(itemList.getSelectedIndex());
		}
	}

	private void applyPickerToColors()
	{
		colorPicker.setForeColor(getComponent(0));
		colorPicker.setAccentColor(getComponent(1));
		colorPicker.setBackColor(getComponent(2));
		colorPicker.repaintArea();
	}

	private int getComponent(int i)
	{
		int[] comps = { 0, 0, 0 };
		for (int j = 0; j < 3; j++ )
		{
			comps[j] = colorSliders[i][j].getValue();
		}
		return Plugins.Integral.inline.ui.widgets.GradientBar.packRgb(comps);
	}

	private void setComponent(int i, int rgb)
	{
		// Takes the low byte first into channel 2: 0x102030 gives channel 2 = 0x30, channel 1 =
		// 0x20 and channel 0 = 0x10.
		for (int j = 2; j >= 0; j-- )
		{
			colorSliders[i][j].setValue(rgb & 0xFF);
			rgb >>= 8;
		}
	}

	/** Inverts the text color when it is too close to the background color. */
	private void invertFirstRow()
	{
		int sum = 0;
		for (int i = 0; i < 3; i++ )
		{
			sum += Math.abs(colorSliders[0][i].getValue() - colorSliders[2][i].getValue());
		}
		int k;
		// The average channel distance must be 30 or less: text (10,10,10) on background (0,0,0)
		// sums to 30, averages 10, and the text becomes (245,245,245).
		if ((k = sum / 3) <= 30)
		{
			for (int j = 0; j < 3; j++ )
			{
				colorSliders[0][j].setValue(colorSliders[0][j].getValue() ^ 0xFF);
			}
		}
	}

	private void saveCanvas()
	{
		invertFirstRow();
		AppContext.putInt("CanvasFore", getComponent(0));
		AppContext.putInt("CanvasMRmp", getComponent(1));
		AppContext.putInt("CanvasBack", getComponent(2));
		// Logs the three saved colors as a "{0x..., 0x..., 0x...}" list, the same three-value
		// shape each preset uses.
		String cramp = "{";
		for (int j = 0; j < 3; j++ )
		{
			cramp += "0x" + Integer.toHexString(getComponent(j));
			if (j < 2)
			{
				cramp += ", ";
			}
		}
		cramp += "}";
		DebugLog.log(cramp);
	}

	protected final void onSubmit()
	{
		// Runs before the base submit handling, so the colors are stored by the time it runs.
		saveCanvas();
		super.onSubmit();
	}

	private void applyColors()
	{
		Vector vl = getItems();
		for (int i = 0; i < vl.size(); i++ )
		{
			Plugins.Integral.inline.ui.widgets.Widget widget;
			// Every item of this form is cast to Widget, and null entries are skipped.
			if ((widget = (Plugins.Integral.inline.ui.widgets.Widget) vl.elementAt(i)) != null)
			{
				widget.setForeColor(getComponent(0));
				widget.setAccentColor(getComponent(1));
				widget.setBackColor(getComponent(2));
			}
		}
		setForeColor(getComponent(0));
		// The accent row colors the form's own soft keys.
		setSoftKeyColor(getComponent(1));
		setBackColor(getComponent(2));
		repaint();
	}

	private int findPresetIndex()
	{
		int[] rgb = { 0, 0, 0 };
		// Compares the picker's loaded colors, not the sliders, and needs all three to match
		// exactly; the first match in sorted order wins.
		rgb[0] = colorPicker.getTextColor();
		rgb[1] = colorPicker.getAccentColor();
		rgb[2] = colorPicker.getBackground();
		for (int i = 0; presetValues != null && i < presetValues.length; i++ )
		{
			boolean match = true;
			for (int j = 0; j < 3; j++ )
			{
				match &= presetValues[i][j] == rgb[j];
			}
			if (match)
			{
				return i;
			}
		}
		return -1;
	}

	private void loadPreset(int index)
	{
		// An out-of-range index copies nothing, but the current slider values are still applied.
		if (index < presetValues.length)
		{
			for (int i = 0; i < 3; i++ )
			{
				setComponent(i, presetValues[index][i]);
			}
		}
		applyColors();
	}

	private void randomize()
	{
		java.util.Random rnd = new java.util.Random();
		for (int j = 0; j < 3; j++ )
		{
			for (int i = 0; i < 3; i++ )
			{
				// The low byte of a random int gives each channel a value from 0 to 255, and
				// invertFirstRow then keeps the text apart from the background.
				colorSliders[j][i].setValue(rnd.nextInt() & 0xFF);
			}
		}
		invertFirstRow();
	}

	public final void loadRandomPreset()
	{
		// Does nothing when no presets were loaded.
		if (presetValues == null)
		{
			return;
		}
		java.util.Random rnd = new java.util.Random();
		int index = Math.abs(rnd.nextInt()) % presetValues.length;
		loadPreset(index);
		// Saves at once, without opening the form, so the chosen preset persists.
		saveCanvas();
	}
}
