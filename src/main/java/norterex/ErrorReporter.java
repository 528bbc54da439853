package norterex;

import org.jetbrains.annotations.Nullable;

/** Tells the user about a failed check, over the context's window if there is one. */
public interface ErrorReporter {
	void report(ErrorKind kind, @Nullable EdtContext context);
}
