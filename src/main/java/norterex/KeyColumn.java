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
}
