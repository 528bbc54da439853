package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.miratra.common.gui.Dispatch;
import org.jetbrains.annotations.NotNull;

/**
 * Runs a window's commands, command bodies and log tasks on background threads. Each gets the
 * model the subclass makes for it; handlers registered as triggers run before or after every
 * command, and the repositories a handler touched are refreshed by the subclass's refresh task.
 * Each shows a progress window whose Cancel stops it. What a task leaves for the display thread
 * runs there; a failure shows the error dialog.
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

	protected abstract RepositorySessionFactory createTreeModel(CommandHandler handler);

	protected abstract Object createRootModel(CommandBody body);

	/** Runs the log task; when it found something the host is refreshed. */
	public void run(@NotNull LogTask task) {
		start(task.getTitle(), window -> task.execute(window, window) ? context -> host.refresh() : null);
	}

	@Override
	public void addCommand(BaseCommand command) {
		start(command.getClass().getSimpleName(), window -> {
			runHandlers(before, window);
			EdtAction action = command.run(window, window);
			runHandlers(after, window);
			return action;
		});
	}

	@Override
	public void addCommandBody(CommandBody body) {
		start(body.getClass().getSimpleName(), window -> new DelegatingCommand(body, createRootModel(body), options).run(window, window));
	}

	@Override
	public synchronized void addTrigger(CommandHandler handler, TriggerKind trigger) {
		(trigger == TriggerKind.BEFORE ? before : after).add(handler);
	}

	/** Runs the handler in the background, then refreshes the repositories it touched. */
	public void execute(@NotNull CommandHandler handler, @NotNull JobDescription description) {
		start(description.getTitle(), window -> runHandler(handler, window));
	}

	public void schedule(@NotNull ProgressHandle task) {
		start(task.getClass().getSimpleName(), window -> task.run(window, window));
	}

	private void runHandlers(List<CommandHandler> handlers, ProgressDialogs.TaskWindow window) throws OperationException {
		List<CommandHandler> copy;
		synchronized (this) {
			copy = new ArrayList<>(handlers);
		}
		for (CommandHandler handler : copy) {
			runHandler(handler, window);
		}
	}

	private EdtAction runHandler(CommandHandler handler, ProgressDialogs.TaskWindow window) throws OperationException {
		EdtAction action = handler.execute(createTreeModel(handler), OutputSink.NONE, CommandListener.DEFAULT, window, window);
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

	private void start(String name, Work task) {
		Thread thread = new Thread(() -> {
			ProgressDialogs.TaskWindow window = ProgressDialogs.open(name, true);
			try {
				EdtAction action = task.run(window);
				if (action != null) {
					Dispatch.invokeLater(() -> action.runInEdt(options.getValue()));
				}
			} catch (CancelledException e) {
				LOG.info(name + " cancelled");
			} catch (OperationException e) {
				LOG.warn(name + " failed", e);
				ErrorDialogs.showErrorAsync(e, false, options.getValue());
			} catch (Exception e) {
				LOG.error(name + " failed", e);
				ErrorDialogs.showErrorAsync(new OperationException(e), false, options.getValue());
			} finally {
				window.close();
			}
		}, name);
		thread.setDaemon(true);
		thread.start();
	}

	private interface Work {
		EdtAction run(ProgressDialogs.TaskWindow window) throws Exception;
	}
}
