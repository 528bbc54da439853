package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a running task reports what it does and how far it has got. */
public interface Progress extends StatusSink {
	/** Shows nothing. */
	Progress NONE = new Progress() {
		@Override
		public void setMessage(@NotNull String message) {
		}

		@Override
		public void setProgress(long done, long total) {
		}
	};
	Progress SILENT = NONE;
	Progress DEFAULT = NONE;
	Progress BACKGROUND = NONE;
	Progress DONE = NONE;

	@Override
	void setMessage(@NotNull String message);

	void setProgress(long done, long total);

	@Override
	default void setStatus(@NotNull String status) {
		setMessage(status);
	}

	@Override
	default void report(@NotNull String text) {
		setMessage(text);
	}
}
