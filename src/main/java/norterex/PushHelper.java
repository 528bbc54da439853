/*
 * Holds the action context, host info, settings and owner that push actions share, and adds
 * remotes. addRemote collects the names of the existing remotes for the dialog, and on confirm
 * hands an AddRemoteTask to the command runner. The task opens a repository session, runs git
 * remote add and then git fetch of the new remote, and closes the session in every case.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What push actions share: their context, the host info for credentials, the settings and the
 * owner window.
 */
public final class PushHelper {
	final ActionContext context;
	final HostInfo hostInfo;
	final GitSettings settings;
	final Object owner;

	public PushHelper(@NotNull ActionContext context, @NotNull HostInfo hostInfo, @NotNull GitSettings settings, Object owner) {
		this.context = context;
		this.hostInfo = hostInfo;
		this.settings = settings;
		this.owner = owner;
	}

	/**
	 * Asks for a new remote of the repository, adds it ("git remote add") and fetches from it.
	 */
	public void addRemote(@NotNull BranchEntry entry) {
		Set<String> names = new HashSet<>();
		for (RemoteId remote : entry.getRepoView().getRemoteIds()) {
			names.add(remote.getName());
		}
		AddRemoteDialog dialog = new AddRemoteDialog(entry.getDirectory(), names, context.getEdtContext());
		dialog.open(new AbstractCallback() {
			@Override
			protected void onConfirm() {
				context.getCommandRunner().execute(new AddRemoteTask(entry, dialog.getName(), dialog.getUrl()), new TaskTitle("Add Remote"));
			}
		});
	}

	private static final class AddRemoteTask implements CommandHandler {
		private final BranchEntry entry;
		private final String name;
		private final String url;

		AddRemoteTask(BranchEntry entry, String name, String url) {
			this.entry = entry;
			this.name = name;
			this.url = url;
		}

		@Override
		public Set getCommands() {
			return Collections.singleton(entry);
		}

		@Override
		public EdtAction execute(Object operations, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
			final GraphRequest request = ((RepositorySessionFactory) operations).open(entry);
			try {
				progress.setMessage("Adding remote " + name);
				Git git = new Git(request);
				git.run("remote", Arrays.asList("add", name, url));
				// The fetch names the new remote, so it has to come after the add.
				git.run("fetch", Collections.singletonList(name));
			}
			finally {
				// Closing in finally releases the session even when a git command throws.
				request.close();
			}
			// Returning null means no follow-up action is handed back.
			return null;
		}
	}

	private static final class Git extends GitCommand {
		Git(GraphRequest request) {
			super(request.getDirectory(), request.getExecutor());
		}

		void run(String command, List<String> args) {
			// Every command here uses CommandOutputListener.DEFAULT, so the output does not reach
			// the task's sink or listener.
			execute(command, args, CommandOutputListener.DEFAULT);
		}
	}
}
