package Plugins.Integral.inline.ui.items;

// LabelItem extends Item and represents a simple label item
public class LabelItem extends Item {
    /**
     * Stored as given and never checked; getLabel and setLabel are final, so subclasses always use
     * this text as their label.
     */
    protected String label; // The label text

    // Constructor: Create a LabelItem with the given label
    public LabelItem(String label) {
        this.label = label;
    }

    // Get the label text
    public final String getLabel() {
        return label;
    }

    // Set the label text
    public final void setLabel(String label) {
        this.label = label;
    }
}
