package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows repository problems in the notice area and takes them away again. */
public interface ProblemNotifier {
	void show(@NotNull ProblemHandle problem);

	void dismiss(@NotNull ProblemHandle problem, boolean permanently);

	/** The problem's text changed. */
	void notifyChanged(@NotNull ProblemHandle problem);

	/** Shows it again, with its details if asked. */
	void notifyProblem(@NotNull ProblemHandle problem, boolean showDetails);
}
