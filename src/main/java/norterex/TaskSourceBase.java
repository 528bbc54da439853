package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import com.miratra.common.gui.Dispatch;
import org.jetbrains.annotations.NotNull;

/**
 * Runs a window's commands, command bodies and log tasks on background threads. Each gets the
 * model the subclass makes for it; handlers registered as triggers run before or after every
 * command, and the repositories a handler touched are refreshed by the subclass's refresh task.
 * What a task leaves for the display thread runs there; a failure shows the error dialog.
 */
public abstract class TaskSourceBase implements CommandRegistry {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.tasks");

	private final Host host;
	private final Token options;
	private final OutputPane outputPane;
	private final List<CommandHandler> before = new ArrayList<>();
	private final List<CommandHandler> after = new ArrayList<>();

	protected TaskSourceBase(@NotNull Host host, @NotNull Token options, @NotNull OutputPane outputPane) {
		this.host = host;
		this.options = options;
		this.outputPane = outputPane;
	}

	protected abstract CommitOperation createTask(Set selectedItems);

	public abstract GraphRequest getNode(ContentKey key);

	protected abstract OperationFactory2 createTreeModel(CommandHandler handler);

	protected abstract Object createRootModel(CommandBody body);

	public OutputPane getOutputPane() {
		return outputPane;
	}

	/** Runs the log task; when it found something the host is refreshed. */
	public void run(@NotNull LogTask task) {
		start(task.getTitle(), () -> task.execute(StatusSink.SILENT, CancelCheck.NEVER) ? context -> host.refresh() : null);
	}

	@Override
	public void addCommand(BaseCommand command) {
		start(command.getClass().getSimpleName(), () -> {
			runHandlers(before);
			EdtAction action = command.run(Progress.NONE, CancelCheck.NEVER);
			runHandlers(after);
			return action;
		});
	}

	@Override
	public void addCommandBody(CommandBody body) {
		start(body.getClass().getSimpleName(), () -> body.run(createRootModel(body), Progress.NONE, CancelCheck.NEVER, options.getValue()));
	}

	@Override
	public synchronized void addTrigger(CommandHandler handler, TriggerKind trigger) {
		(trigger == TriggerKind.BEFORE ? before : after).add(handler);
	}

	/** Runs the handler in the background, then refreshes the repositories it touched. */
	public void execute(@NotNull CommandHandler handler, @NotNull JobDescription description) {
		start(description.getTitle(), () -> runHandler(handler));
	}

	public void schedule(@NotNull ProgressHandle task) {
		start(task.getClass().getSimpleName(), () -> task.run(Progress.NONE, CancelCheck.NEVER));
	}

	private void runHandlers(List<CommandHandler> handlers) throws GitException2 {
		List<CommandHandler> copy;
		synchronized (this) {
			copy = new ArrayList<>(handlers);
		}
		for (CommandHandler handler : copy) {
			runHandler(handler);
		}
	}

	private EdtAction runHandler(CommandHandler handler) throws GitException2 {
		EdtAction action = handler.execute(createTreeModel(handler), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NEVER);
		MultiMap roots = MultiMap.create();
		for (Object command : handler.getCommands()) {
			if (command instanceof ContentKey) {
				roots.put(((ContentKey) command).getDirectory(), RepoPath.ROOT);
			}
		}
		CommitOperation refresh = createTask(handler.getCommands());
		refresh.execute();
		refresh.process(roots, Progress.NONE, CancelCheck.NEVER);
		return action;
	}

	private void start(String name, Callable<EdtAction> task) {
		Thread thread = new Thread(() -> {
			try {
				EdtAction action = task.call();
				if (action != null) {
					Dispatch.invokeLater(() -> action.runInEdt(options.getValue()));
				}
			} catch (GitException2 e) {
				LOG.warn(name + " failed", e);
				ErrorDialogs.showErrorAsync(e, false, options.getValue());
			} catch (Exception e) {
				LOG.error(name + " failed", e);
			}
		}, name);
		thread.setDaemon(true);
		thread.start();
	}
}
