package common.data;

/**
 *         Represents an item in a picklist. Picklist items can be written directly to the HTML UI.
 */
public interface PicklistItem {
    /*
    * @return The text that should be written directly to the HTML UI.
    */
    public String getHtmlValue();

    /*
    * @returns The value that the user actually sees.
    */
    public String getDisplay();
}
