package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a notice found in the background is reported to be shown. */
public interface ProblemReporter {
	void report(@NotNull ProblemHandle problem);
}
