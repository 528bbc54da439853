package norterex;

import org.jetbrains.annotations.NotNull;

/** Where problems and notices are shown until they are removed. */
public interface ProblemRegistry {
	void add(@NotNull ProblemHandle problem);

	/** Removes it; permanently means it is not shown again after a restart. */
	void remove(@NotNull ProblemHandle problem, boolean permanently);
}
