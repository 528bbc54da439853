package norterex;

/** What a row key identifies. */
public enum RowKeyKind {
	DEFAULT
}
