package norterex;

/** A row key made of its text only. */
public final class SimpleRowKey extends RowKey {
	public SimpleRowKey(RowKeyKind kind) {
		super(kind);
	}
}
