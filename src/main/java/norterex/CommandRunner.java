package norterex;

import com.miratra.q.gui.Dispatch;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a window's command work off the display thread, then the display-thread step the work
 * returns in the window's context. Failures are shown over the window. Command handlers get the
 * window's repository operations as their command.
 */
public final class CommandRunner {
	private final EdtContext context;
	private final OperationFactory2 operations;

	public CommandRunner(@NotNull EdtContext context, @Nullable OperationFactory2 operations) {
		this.context = context;
		this.operations = operations;
	}

	public void execute(@NotNull CommandHandler handler, @NotNull TaskTitle title) {
		start(title.getTitle(), () -> handler.execute(operations, OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NEVER));
	}

	public void run(@NotNull CommandHandler handler, @NotNull UndoableCommand command) {
		start(String.valueOf(command), () -> handler.execute(operations, OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NEVER));
	}

	public void submit(@NotNull CommandBody body) {
		start("Command", () -> body.run(operations, Progress.NONE, CancelCheck.NEVER, context));
	}

	/** Runs the operation on the repository at root, then refreshes that repository. */
	public void runOperation(@NotNull ContentKey root, @NotNull ItemOperation operation, @NotNull Progress progress) {
		start("Operation", () -> {
			final GraphRequest request = operations.open(root);
			try {
				operation.run(request, OutputSink.NONE, new RefreshSink() {
					public void refreshPath(RepoPath path, RefreshMode refreshKind, boolean monitored) {
						RepositoryRefresh.schedule(root.getDirectory(), RefreshScope.DEFAULT);
					}

					public void refreshPaths(java.util.Collection paths, RefreshMode refreshKind, boolean monitored) {
						RepositoryRefresh.schedule(root.getDirectory(), RefreshScope.DEFAULT);
					}

					public void onChange(@NotNull CommandInfo args, @NotNull ChangeKind kind, boolean force) {
						RepositoryRefresh.schedule(root.getDirectory(), RefreshScope.DEFAULT);
					}
				}, progress, CancelCheck.NEVER);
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
			try {
				final EdtAction step = work.run();
				if (step != null) {
					Dispatch.invokeLater(() -> step.runInEdt(context), context);
				}
			}
			catch (GitException2 ex) {
				ErrorDialogs.showErrorAsync(ex, true, context);
			}
		}, name);
		thread.setDaemon(true);
		thread.start();
	}

	private interface Work {
		EdtAction run() throws GitException2;
	}
}
