/*
 * Builds index editors for a repository. createEditor attaches the index, source and target files
 * with their encodings to the index store and opens an index handle over them. It then returns a
 * step whose runInEdt builds and executes an IndexEditor from this factory's fields. Most
 * constructor arguments also go to the base factory, together with the head and work filters,
 * project model and recent list taken from the application context. Task creation wraps work in a
 * TaskBody. The environment is the system environment, extended when a git executable is
 * configured.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class DefaultIndexEditorFactory extends AbstractEditorFactory
		implements IndexEditorFactory
{
	/**
	 * These fields are package-private so that IndexEditorRunnable can pass them to the
	 * IndexEditor it builds.
	 */
	final ProjectSettings settings;
	final FileTree fileTree;
	final DependencyRegistry eventSink;
	final RepositoryView context;
	final ProgressTracker progress;
	private final IndexStore indexStore;
	final EditorConfig config;
	private final GitSettings2 environmentProvider;
	final TaskExecutor executor;

	public DefaultIndexEditorFactory(@NotNull AppContext app, @NotNull EditorConfig config, @NotNull FileTree fileTree, @NotNull DependencyRegistry eventSink, @NotNull ProgressTracker progress, EditorFactory editor, @NotNull IndexStore indexStore, @NotNull TaskExecutor executor, @NotNull RepositoryView context, @NotNull TaskScheduler scheduler, @NotNull GitSettings2 environmentProvider, @NotNull CancellationHandler cancellation)
	{
		// Each factory hands the base class its own new IndexTracker.
		super(config, fileTree, new IndexTracker(), eventSink, progress, editor, indexStore, app.getRepositoryModel().getHeadFilter(), app.getRepositoryModel().getWorkFilter(), scheduler, app.getProjectModel(), app.getRecentList(), context, cancellation, executor);

		this.config = config;
		this.environmentProvider = environmentProvider;
		this.settings = app.getProjectModel();
		this.context = context;
		this.fileTree = fileTree;
		this.eventSink = eventSink;
		this.progress = progress;
		this.executor = executor;
		this.indexStore = indexStore;
	}

	@Override
	protected CommandTask createTask(RepositoryContext context, CommandRegistry registry)
	{
		return new TaskBody(this, context, registry);
	}

	@Override
	protected RevisionSource withFilter(@NotNull RevisionSource source, @NotNull ContentFilter filter)
	{
		// Copies every property of the source except the filter, which is replaced by the given
		// one.
		return RevisionFile.createWithContent(source.getFile(), source.getName(), filter, source.getEncoding(), source.getContent(), source.getRepository());
	}

	@Override
	@NotNull
	protected Map getEnvironment()
	{
		File gitExe = this.environmentProvider.getGitExe();
		// With no git executable configured, the system environment is returned unchanged.
		Map result = System.getenv();
		if (gitExe != null) {
			result = GitExecutor.buildEnvironment(gitExe, result);
		}
		return result;
	}

	@Override
	public TaskStep createEditor(@NotNull RepositoryContext repository, @NotNull File indexFile, @NotNull File sourceFile, @NotNull File targetFile, @NotNull EncodedTextFile indexEncoding, @NotNull EncodedTextFile sourceEncoding, @NotNull EncodedTextFile targetEncoding, @NotNull IndexCallback callback)
			throws OperationException
	{
		try
		{
			// All three files are attached before the index is opened. An IOException from either
			// step is wrapped in OperationException naming the target file.
			this.indexStore.attach(indexFile, indexEncoding);
			this.indexStore.attach(sourceFile, sourceEncoding);
			this.indexStore.attach(targetFile, targetEncoding);

			// The handle and the source and target encodings are kept in the returned step, so
			// opening the editor is deferred until that step runs.
			IndexHandle index = IndexEditor.openIndex(indexFile, sourceFile, targetFile, indexEncoding, sourceEncoding, targetEncoding);

			return new IndexEditorRunnable(this, repository, index, sourceEncoding, targetEncoding, callback);
		}
		catch (IOException ex)
		{
			throw new OperationException("Could not open the Index Editor for file '" + targetFile + "'.", ex);
		}
	}
}
