package Plugins.Integral.inline.system;

/**
 * Serves the texts of the language chosen by its lcid. The table comes from the resource
 * file: "_langs" lists the lcids of its columns, "_lngtbl" holds one row per text, the id
 * first, then one text per language in the order of "_langs". An lcid that has no column
 * (0 is the default) takes the first one.
 */
public final class LanguageManager
{
	private static int lcid;

	private Integer[] langs;
	private String[] table;

	public static void setLcid(int value) {
		lcid = value;
	}

	public static int getLcid() {
		return lcid;
	}

	public final void load(Integer[] langs, String[] table) {
		this.langs = langs;
		this.table = table;
	}

	public final String getString(int id) {
		if (langs == null || table == null) return "";
		int column = 0;
		for (int i = 0; i < langs.length; i++)
			if (langs[i].intValue() == lcid) column = i;
		String key = Integer.toString(id);
		for (int i = 0; i + langs.length < table.length; i += langs.length + 1)
			if (table[i].equals(key)) return table[i + 1 + column];
		return "";
	}
}
