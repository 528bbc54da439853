package norterex;

/**
 * A row of a table with the value it shows.
 */
public interface RowItem {
	Object getValue();
}
