package norterex;

import org.jetbrains.annotations.NotNull;

/** The name under which a change runs and is shown. */
public final class UndoableCommand implements Undoable {
	private final String name;

	public UndoableCommand(@NotNull String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
