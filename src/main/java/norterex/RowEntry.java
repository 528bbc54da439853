package norterex;

/** An edge of a graph row, leading to the value (node) at its other end. */
interface RowEntry {
	Object getValue();
}
