package norterex;

/**
 * Orders a table's rows by one of its columns.
 */
public interface ColumnSorter {
	int compare(Object row1, Object row2, int column, boolean ascending);
}
