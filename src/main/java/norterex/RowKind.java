package norterex;

/**
 * The line style of a graph connector.
 */
public enum RowKind {
	SOLID,
	DASHED
}
