package norterex;

import java.util.Objects;

/** The key text of a table row; keys of the same kind and text are equal. */
public abstract class RowKey {
	private final RowKeyKind kind;
	private String text;

	protected RowKey(RowKeyKind kind) {
		this.kind = kind;
	}

	public String getText() {
		return text;
	}

	void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RowKey && ((RowKey)obj).kind == kind && Objects.equals(((RowKey)obj).text, text);
	}

	@Override
	public int hashCode() {
		return Objects.hash(kind, text);
	}
}
