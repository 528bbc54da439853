package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Labels for menu items and status lines of operations that go on: "Merge" becomes "Merge...".
 */
public final class StatusText {

	private static final String ELLIPSIS = "...";

	private StatusText() {
	}

	@NotNull
	public static String toMenuLabel(@NotNull String name) {
		return withEllipsis(name);
	}

	@NotNull
	public static String format(@NotNull String status) {
		return withEllipsis(status);
	}

	private static String withEllipsis(String text) {
		return text.endsWith(ELLIPSIS) ? text : text + ELLIPSIS;
	}
}
