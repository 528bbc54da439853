package norterex;

import org.jetbrains.annotations.Nullable;

/** Keeps the reason an operation is not possible; the last report wins. */
public final class FailureLog {
	@Nullable
	private String message;

	public void report(@Nullable String message) {
		this.message = message;
	}

	@Nullable
	public String getMessage() {
		return message;
	}
}
