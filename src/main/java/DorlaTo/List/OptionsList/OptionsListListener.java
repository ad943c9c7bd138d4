/*
 * Callback that receives the closed options list and its chosen index.
 */
package DorlaTo.List.OptionsList;

public interface OptionsListListener
{
    public abstract void optionSelected(OptionsList optList, int iOptionIndex);
}
