package norterex;

/** Sorting of a table by the column with the given heading. */
final class ColumnSort {
	final String heading;
	final boolean descending;

	ColumnSort(String heading, boolean descending) {
		this.heading = heading;
		this.descending = descending;
	}
}
