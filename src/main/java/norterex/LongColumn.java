package norterex;

import org.jetbrains.annotations.NotNull;

/** A column showing a number per row. */
abstract class LongColumn extends TextColumn {
	protected LongColumn(@NotNull String heading) {
		super(heading);
	}

	protected abstract long getLong(Object obj);

	@Override
	public String textOf(@NotNull Object obj) {
		return String.valueOf(getLong(obj));
	}
}
