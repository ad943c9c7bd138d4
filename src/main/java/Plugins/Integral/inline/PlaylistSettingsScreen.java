/*
 * Form for playlist and scanning options. Check options and choices are loaded from AppContext
 * when the form is built and stored back on submit, while three rows open sub-forms. Extensions
 * and directories are edited in StringListForm screens on the exts/extsfs and dirs/dirsfs
 * settings, and the playlist file path is edited in a MultitapTextForm. Returning from the
 * directory editor, or submitting with mem_first on, asks the previous MainMenuScreen to refresh.
 */
package Plugins.Integral.inline;

import java.util.Vector;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.ui.BaseCanvas;
import Plugins.Integral.inline.ui.InputFormCanvas;
import Plugins.Integral.inline.ui.MultitapTextForm;
import Plugins.Integral.inline.ui.StringListForm;
import Plugins.Integral.inline.ui.items.CheckItem;
import Plugins.Integral.inline.ui.items.ChoiceItem;
import Plugins.Integral.inline.ui.items.IconItem;
import Plugins.Integral.inline.ui.items.Item;
import Plugins.Integral.inline.ui.items.LabelItem;

/** playlist and file scanning settings form */
public final class PlaylistSettingsScreen
		extends InputFormCanvas {


	private CheckItem shuffleOption;


	private LabelItem extsRow;

	private LabelItem dirsRow;

	private CheckItem subdirsOption;

	private CheckItem memFirstOption;

	private LabelItem playlistFileRow;

	private CheckItem autostartOption;


	private CheckItem bgworkOption;

	private CheckItem saveStatesOption;

	private ChoiceItem saveStatesChoice;


	private ChoiceItem fwdStepChoice;

	private StringListForm dirsBrowser;


	/** creates new form */
	public PlaylistSettingsScreen(BaseCanvas parent) {
		super(parent,
				AppContext.getString(1027),
				AppContext.getString(1284),
				AppContext.getString(1285));

		extsRow = new IconItem(
				AppContext.getString(1059),
				18);
		dirsRow = new IconItem(
				AppContext.getString(1060),
				18);

		shuffleOption = new CheckItem(
				AppContext.getString(1057),
				1);
		shuffleOption.setFrame(AppContext.getInt("shuffle", 0));

		subdirsOption = new CheckItem(
				AppContext.getString(1058),
				1);
		subdirsOption.setFrame(AppContext.getInt("subdirs", 0));

		memFirstOption = new CheckItem(
				AppContext.getString(1061),
				1);
		memFirstOption.setFrame(AppContext.getInt("mem_first", 0));
		playlistFileRow = new LabelItem((String)AppContext.getSetting("plmfl"));


		autostartOption = new CheckItem(
				AppContext.getString(1063),
				1);
		autostartOption.setFrame(AppContext.getInt("autostart", 0));


		bgworkOption = new CheckItem(
				AppContext.getString(1064),
				1);
		bgworkOption.setFrame(AppContext.getInt("bgwork", 0));

		saveStatesOption = new CheckItem(
				AppContext.getString(1067),
				1);
		// savests packs the check and the choice into one number: 0 means off, and any other value
		// is the chosen level, so the check shows on for any positive value.
		saveStatesOption.setFrame(AppContext.getInt("savests",
				3)
				> 0 ? 1 : 0);
		String[] savesTitles = {
				AppContext.getString(1069),
				AppContext.getString(1070),
				AppContext.getString(1071)
		};
		int[] savesValues = {
				1,
				2,
				3
		};
		saveStatesChoice = new ChoiceItem(
				AppContext.getString(1068),
				savesTitles, savesValues, AppContext.getInt("savests",
						3));




		String unit = AppContext.getString(1105);
		String[] fwdTitles = {
			"1%", "2%", "3%", "5%", "10%", "20%",
			"5 " + unit, "10 " + unit, "15 " + unit, "30 " + unit,
		};
		// Percent titles map to their own number, while the time titles map to 100 plus the count;
		// for example, "30 " + unit stores 130.
		int[] fwdValues = {
			1, 2, 3, 5, 10, 20, 105, 110, 115, 130,
		};
		fwdStepChoice = new ChoiceItem(
				AppContext.getString(1072),
				fwdTitles, fwdValues,
				AppContext.getInt("fwdstep", 5));


		Vector items = new Vector();
		items.addElement(extsRow);
		items.addElement(dirsRow);
		items.addElement(subdirsOption);
		items.addElement(shuffleOption);
		items.addElement(autostartOption);
		items.addElement(bgworkOption);
		items.addElement(
				new LabelItem(AppContext.getString(1062)));
		items.addElement(playlistFileRow);
		items.addElement(memFirstOption);
		items.addElement(new LabelItem(AppContext.getString(
				1065)));
		items.addElement(saveStatesOption);
		items.addElement(saveStatesChoice);
		items.addElement(fwdStepChoice);
		itemList.setItems(items);
		itemList.setWrapAround(false);
	}


	/**
	 * A selected row opens its editor, and the same method also receives the finished editors,
	 * which arrive here as the result object.
	 */
	public void onResult(Object result) {
		super.onResult(result);

		Item selected = null;
		if (result instanceof Item)
			selected = (Item) result;

		if (selected == extsRow) {
			StringListForm form = new StringListForm(this,
					AppContext.getString(1059),
					"exts", "extsfs", ".");


			showCanvas(form);
		} else if (selected == dirsRow) {
			StringListForm form = new StringListForm(this,
					AppContext.getString(1060),
					"dirs", "dirsfs", "/");
			// Kept so the returning directory editor can be recognized below and the menu
			// refreshed.
			dirsBrowser = form;


			showCanvas(form);
		} else if (selected == playlistFileRow) {
			MultitapTextForm form = new MultitapTextForm(this,
					playlistFileRow.getLabel());


			showCanvas(form);
		}

		if (result instanceof MultitapTextForm) {
			MultitapTextForm form = (MultitapTextForm) result;
			// The typed path is lowercased before it replaces the row's label, which onSubmit
			// saves as plmfl.
			playlistFileRow.setLabel(form.getText().toLowerCase());
		}


		if (result == dirsBrowser) {
			MainMenuScreen menu = (MainMenuScreen) getPrevious();
			menu.refreshMenu(true);
		}
	}


	protected void onSubmit() {
		AppContext.putInt("shuffle", shuffleOption.getFrame());
		AppContext.putInt("subdirs", subdirsOption.getFrame());
		AppContext.putInt("mem_first", memFirstOption.getFrame());
		AppContext.putInt("autostart", autostartOption.getFrame());
		AppContext.putInt("bgwork", bgworkOption.getFrame());


		// Example: the check on with the choice at 2 stores 2, and the check off stores 0 whatever
		// the choice.
		AppContext.putInt("savests", saveStatesOption.getFrame()
				* saveStatesChoice.getValue());
		AppContext.putInt("fwdstep", fwdStepChoice.getValue());


		AppContext.putSetting("plmfl", playlistFileRow.getLabel());

		if (memFirstOption.getFrame() == 1) {
			MainMenuScreen menu = (MainMenuScreen) getPrevious();
			menu.refreshMenu(true);
		}

		super.onSubmit();
	}


}
