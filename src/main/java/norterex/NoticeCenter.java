package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The notices shown in the main window (ActionRegistry.create makes it).
 */
public interface NoticeCenter extends ProblemReporter, ProblemRemover {
	void addNotice( @NotNull ProblemHandle notice );
}
