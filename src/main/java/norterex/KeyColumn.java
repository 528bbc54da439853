package norterex;

import org.jetbrains.annotations.NotNull;

/** A hidden column that gives each row a key, used to find the same rows again after a reload. */
public abstract class KeyColumn {
	private final boolean ignoreCase;

	protected KeyColumn(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	@NotNull
	protected abstract RowKey createRowKey();

	protected abstract String getRowKey(@NotNull Object obj);

	/** The key of a row, or null when the row has none. */
	public RowKey keyOf(@NotNull Object row) {
		String text = getRowKey(row);
		if (text == null) {
			return null;
		}
		RowKey key = createRowKey();
		key.setText(ignoreCase ? text.toLowerCase() : text);
		return key;
	}
}
