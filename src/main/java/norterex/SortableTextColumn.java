package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A text column whose rows can also be sorted by it.
 */
public abstract class SortableTextColumn extends TextColumn<Object> {
	protected SortableTextColumn(@NotNull String heading) {
		super(heading);
	}

	/** Negative, zero or positive as left sorts before, with or after right in the given direction. */
	public abstract int compare(@NotNull Object left, @NotNull Object right, boolean ascending);
}
