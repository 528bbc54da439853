package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the editor factories of a repository window: holds what their editors share. A
 * subclass makes the editor's background task, filters a revision's content and supplies the
 * environment its git processes run in.
 */
public abstract class AbstractEditorFactory
{
	protected final IndexStore store;
	protected final RepositoryView view;
	protected final CancellationHandler cancellation;

	protected AbstractEditorFactory(@NotNull EditorConfig config, @NotNull FileTree fileTree, @NotNull IndexTracker tracker, @NotNull DependencyRegistry eventSink, @NotNull ProgressTracker progress, EditorFactory editor, @NotNull IndexStore indexStore, ContentFilter headFilter, ContentFilter workFilter, @NotNull TaskScheduler scheduler, @NotNull ProjectSettings settings, RecentList recentList, @NotNull RepositoryView context, @NotNull CancellationHandler cancellation, @NotNull TaskExecutor executor)
	{
		this.store = indexStore;
		this.view = context;
		this.cancellation = cancellation;
	}

	protected abstract CommandTask createTask(RepositoryContext context, CommandRegistry registry);

	/** The source with the filter in place of its own. */
	protected abstract RevisionSource withFilter(@NotNull RevisionSource source, @NotNull ContentFilter filter);

	/** The environment of the git processes the editors start. */
	@NotNull
	protected abstract Map getEnvironment();
}
