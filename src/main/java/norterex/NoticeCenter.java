package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The notices shown in the main window (NoticeList.create makes it).
 */
public interface NoticeCenter extends ProblemReporter, ProblemRemover, ProblemRegistry {
	void addNotice( @NotNull ProblemHandle notice );

	@NotNull
	List<ProblemHandle> getNotices();

	/** The listener runs (on any thread) whenever a notice is added or removed. */
	void addListener( @NotNull Runnable listener );
}
