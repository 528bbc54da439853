package norterex;

import org.jetbrains.annotations.NotNull;

/** Takes a notice away; permanently means it is not shown again. */
public interface ProblemRemover {
	void remove(@NotNull ProblemHandle problem, boolean permanently);
}
