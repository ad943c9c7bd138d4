package Plugins.Integral.inline.ui.items;

import Plugins.Integral.inline.ui.widgets.Widget;

// ChoiceItem extends Item and represents a choice item
public final class ChoiceItem extends Item {
    protected String title;   // Title of the ChoiceItem
    protected String[] options; // Array of options
    protected int[] values;   // Array of values for options
    protected int selected; // Selected value

    // Constructor: Create a ChoiceItem with the given parameters
    public ChoiceItem(String title, String[] options, int[] values, int selected) {
        this.title = title;
        this.options = options;
        this.values = values;
        this.selected = selected;

        // Ensure selected value is within valid range
        if (values != null) {
            // With null values, selected is kept as an index and is not checked.
            clampSelection();
        }
    }

    // Clamp the selected value to be within a valid range
    private void clampSelection() {
        // Turns selected from a value into an index: an exact match, or the lower end of the range
        // it falls in. With values {0, 10, 20}, 15 gives index 1. Needs values ascending and at
        // least options.length long.
        for (int i = 0; i < options.length; i++) {
            if (values[i] == selected || (i == 0 && selected < values[0]) || (i < options.length - 1 &&
                    selected >= values[i] && selected < values[i + 1])) {
                selected = i;
                break;
            }
        }

        // A value matching no entry is left as it was, so it is bounded to a valid index here;
        // with values {0, 10, 20}, 25 ends as 2.
        if (selected >= options.length) {
            selected = options.length - 1;
        }

        if (selected < 0) {
            selected = 0;
        }
    }

    // Handle key events
    public final boolean handleKey(int keyCode, Widget widget) {
        boolean handled = false;

        // Key code -2: previous option
        if (keyCode == -2) {
            // Wraps from the first option to the last.
            selected--;

            if (selected < 0) {
                selected = options.length - 1;
            }

            handled = true;
        } else if (keyCode == -5) { // Fire key: next option
            // Wraps from the last option back to the first.
            selected++;

            if (selected >= options.length) {
                selected = 0;
            }

            handled = true;
        }

        if (handled) {
            widget.getCanvas().onResult(this);
        }

        return handled;
    }

    // Check if the item is selectable
    public final boolean isSelectable() {
        return true;
    }

    // Get the selected value
    public final int getValue() {
        if (values != null) {
            // values is indexed by option index, so it must be at least as long as options.
            return values[selected];
        } else {
            return 0;
        }
    }

    // Set the selected value
    public final void setValue(int value) {
        if (values != null) {
            selected = value;
            clampSelection();
        }
    }

    // Get the label for the ChoiceItem
    public final String getLabel() {
        // Needs non-null options and a valid index even when values is null.
        return title + " < " + options[selected] + " >";
    }
}
