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
