package norterex;

import org.jetbrains.annotations.NotNull;

/** Told when a problem is shown for the first time or has changed. */
public interface ProblemVisitor {
	void visitChanged(@NotNull ProblemHandle handle);

	void visitAdded(@NotNull ProblemHandle problem, boolean showDetails);

	default void visit(@NotNull ProblemHandle problem, boolean showDetails) {
		visitAdded(problem, showDetails);
	}
}
