package norterex;

import org.jetbrains.annotations.NotNull;

/** Adds columns to a commit table after its columns were created. */
public final class TableSetup {
	private static final int DEFAULT_WIDTH = 300;

	private TableSetup() {
	}

	public static void addColumn(@NotNull CommitTable table, @NotNull Object column, boolean visible) {
		table.addColumn(column, visible, DEFAULT_WIDTH);
	}
}
