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
	protected final EditorConfig editorConfig;
	protected final FileTree tree;
	protected final IndexTracker tracker;
	protected final DependencyRegistry dependencies;
	protected final ProgressTracker progressTracker;
	protected final EditorFactory parentFactory;
	protected final IndexStore store;
	protected final ContentFilter headFilter;
	protected final ContentFilter workFilter;
	protected final TaskScheduler scheduler;
	protected final ProjectSettings projectSettings;
	protected final RecentList recentList;
	protected final RepositoryView view;
	protected final CancellationHandler cancellation;
	protected final TaskExecutor taskExecutor;

	protected AbstractEditorFactory(@NotNull EditorConfig config, @NotNull FileTree fileTree, @NotNull IndexTracker tracker, @NotNull DependencyRegistry eventSink, @NotNull ProgressTracker progress, EditorFactory editor, @NotNull IndexStore indexStore, ContentFilter headFilter, ContentFilter workFilter, @NotNull TaskScheduler scheduler, @NotNull ProjectSettings settings, RecentList recentList, @NotNull RepositoryView context, @NotNull CancellationHandler cancellation, @NotNull TaskExecutor executor)
	{
		this.editorConfig = config;
		this.tree = fileTree;
		this.tracker = tracker;
		this.dependencies = eventSink;
		this.progressTracker = progress;
		this.parentFactory = editor;
		this.store = indexStore;
		this.headFilter = headFilter;
		this.workFilter = workFilter;
		this.scheduler = scheduler;
		this.projectSettings = settings;
		this.recentList = recentList;
		this.view = context;
		this.cancellation = cancellation;
		this.taskExecutor = executor;
	}

	protected abstract CommandTask createTask(RepositoryContext context, CommandRegistry registry);

	/** The source with the filter in place of its own. */
	protected abstract RevisionSource withFilter(@NotNull RevisionSource source, @NotNull ContentFilter filter);

	/** The environment of the git processes the editors start. */
	@NotNull
	protected abstract Map getEnvironment();
}
