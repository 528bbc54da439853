package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the status line of a running job.
 */
public interface StatusSink {

	/**
	 * Ignores every report.
	 */
	StatusSink SILENT = text -> {
	};

	void report(@NotNull String text);

	default void setMessage(@NotNull String text) {
		report(text);
	}

	default void setStatus(@NotNull String text) {
		report(text);
	}
}
