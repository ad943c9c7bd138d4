/*
 * List screen showing one 50-option page of a select PageElement. populate clears the list, then
 * appends each named option of the owner's current page, setting selection state for multi-select
 * lists or for checked options. For a single-choice list with more than 50 options, it adds a
 * trailing entry made of message 98 and "...".
 */
package Plugins.Opera_Mini;

import dorvitra.lcdui.List;

public final class OptionList extends List
{
  public PageElement owner;
  public int index;

  public OptionList(String title, int listType, PageElement owner)
  {
    super(title, listType);
    this.owner = owner;
  }

  public final void populate()
  {
    if ((this.owner != null) && (this.owner.pageNames != null) && (this.owner.pageChecked != null) &&
            (this.owner.pageChecked.length > this.owner.pageIndex))
    {
      // Deleting from the end keeps the remaining indices valid while the loop runs.
      for (int index = size() - 1; index >= 0; --index)
      {
        delete(index);
      }

      int optionCount = this.owner.pageChecked[this.owner.pageIndex].length;
      for (int index = 0; index < optionCount; ++index)
      {
        String optionText;
        // Unnamed slots are skipped, so list positions can differ from the option indices in the
        // page.
        if ((optionText = this.owner.pageNames[this.owner.pageIndex][index]) != null)
        {
          int optionIndex = append(optionText, null);
          if ((this.owner.multiSelect) || (this.owner.pageChecked[this.owner.pageIndex][index]))
          {
            setSelectedIndex(optionIndex, this.owner.pageChecked[this.owner.pageIndex][index]);
          }
        }
      }

      if ((!this.owner.multiSelect) && (this.owner.itemCount > 50))
      {
        append(BrowserScreen.getMessage(98) + "...", null);
      }
    }
  }
}
