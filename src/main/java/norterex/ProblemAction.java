package norterex;

import org.jetbrains.annotations.NotNull;

/** What a problem offers the user to do about it. */
public interface ProblemAction {
	void perform(@NotNull ProblemHandle problem);
}
