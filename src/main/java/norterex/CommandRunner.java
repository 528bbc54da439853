package norterex;

import com.miratra.q.gui.Dispatch;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a window's command work off the display thread, then the display-thread step the work
 * returns in the window's context; a progress window's Cancel stops the work. Failures are shown
 * over the window. Command handlers get the window's repository operations as their command.
 */
public final class CommandRunner {
	private final EdtContext context;
	private final RepositorySessionFactory operations;

	public CommandRunner(@NotNull EdtContext context, @Nullable RepositorySessionFactory operations) {
		this.context = context;
		this.operations = operations;
	}

	/** The main window's commands show their command lines and output in its Output view, as runGit's do. */
	public void execute(@NotNull CommandHandler handler, @NotNull TaskTitle title) {
		start(title.getTitle(), window -> {
			final Session session = context instanceof MainWindow.Window ? ((MainWindow.Window)context).output.createSession(title::getTitle) : null;
			try {
				final EdtAction step = handler.execute(operations, session != null ? session.asSink() : OutputSink.NONE, CommandListener.DEFAULT, window, window);
				// The Commit entry is finished by the commit after its dialog closes.
				if (session != null && (step == null || !(handler instanceof LocalChangeActions.CommitTask))) {
					session.finishWith("Completed", false);
				}
				return step;
			}
			catch (OperationException | RuntimeException ex) {
				if (session != null) {
					session.finishWith("Failed", true);
				}
				throw ex;
			}
		});
	}

	public void run(@NotNull CommandHandler handler, @NotNull UndoableCommand command) {
		start(String.valueOf(command), window -> handler.execute(operations, OutputSink.NONE, CommandListener.DEFAULT, window, window));
	}

	public void submit(@NotNull CommandBody body) {
		schedule(new DelegatingCommand(body, operations, () -> context), "Command");
	}

	/** Runs the command under a progress window with the title; its failure shows over the window. */
	public void schedule(@NotNull BaseCommand command, @NotNull String title) {
		start(title, window -> command.run(window, window));
	}

	/** Runs the operation on the repository at root, then refreshes that repository. */
	public void runOperation(@NotNull ContentKey root, @NotNull ItemOperation operation, @NotNull Progress progress) {
		start("Operation", window -> {
			final GraphRequest request = operations.open(root);
			try {
				operation.run(request, OutputSink.NONE, new RefreshSink() {
					/** FULL and ALL refresh everything below the path. */
					public void refreshPath(RepoPath path, RefreshMode refreshKind, boolean monitored) {
						RepositoryRefresh.schedule(root.getDirectory(), new PathRefreshRequest(path, refreshKind == RefreshMode.FULL || refreshKind == RefreshMode.ALL ? RefreshKind.RECURSIVE : RefreshKind.SHALLOW, monitored));
					}

					public void refreshPaths(java.util.Collection paths, RefreshMode refreshKind, boolean monitored) {
						for (Object path : paths) {
							refreshPath((RepoPath) path, refreshKind, monitored);
						}
					}

					public void onChange(@NotNull CommandInfo args, @NotNull ChangeKind kind, boolean force) {
						RepositoryRefresh.schedule(root.getDirectory(), RefreshScope.DEFAULT);
					}
				}, progress, window);
			}
			finally {
				request.close();
			}
			RepositoryRefresh.flush();
			return null;
		});
	}

	private void start(String name, Work work) {
		final Thread thread = new Thread(() -> {
			final ProgressDialogs.TaskWindow window = ProgressDialogs.open(name, true);
			try {
				final EdtAction step = work.run(window);
				if (step != null) {
					Dispatch.invokeLater(() -> step.runInEdt(context), context);
				}
			}
			catch (CancelledException ex) {
				// cancelled
			}
			catch (OperationException ex) {
				ErrorDialogs.showErrorAsync(ex, true, context);
			}
			finally {
				window.close();
			}
		}, name);
		thread.setDaemon(true);
		thread.start();
	}

	private interface Work {
		EdtAction run(ProgressDialogs.TaskWindow window) throws OperationException;
	}
}
