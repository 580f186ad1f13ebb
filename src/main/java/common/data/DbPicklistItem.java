package common.data;

/**
 * A picklist item that also carries a value to be stored in the database.
 */
public interface DbPicklistItem extends PicklistItem {
	/**
	 * Value persisted to the database, distinct from the HTML value and the display text.
	 */
	public String getDbValue();

}
