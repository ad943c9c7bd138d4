/* Stand-in for the SynerJ framework's "label:value" row (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.widget;

public class FormItem extends StringListItem {
	private String label;
	private String value = "";
	private boolean editable;

	public FormItem(StringListItemAdjustments adjustments, String label, FormItemAdjustments form, boolean editable) {
		super(adjustments, label);
		this.label = label;
		this.editable = editable;
	}

	public void setValue(String s) {
		value = s;
	}

	public String getText() {
		return label + ":" + value;
	}

	public void setEditable(boolean b) {
		editable = b;
	}

	public boolean getEditable() {
		return editable;
	}
}
