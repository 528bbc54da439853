package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.miratra.q.gui.Window;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Goes before a push: in the background it finds the JIRA issues the pushed commits complete
 * (PushResolveTask); when the push starts, the gate offers them for resolution and may stop the
 * push, else the after-push step runs on the display thread.
 */
public final class PushRunner {
	static final Logger2 LOG = LoggerFactory.getLogger("norterex.push");

	final Gate lock = new Gate();
	final RepositorySessionFactory repositories;
	@Nullable
	final ServerContext environment;
	private final GitSettings executor;
	private final EdtContext context;
	final Map checked = new HashMap();
	final Map fileKeys = new HashMap();
	PushResolveTask currentTask;
	IssueFinder resolvable;

	public PushRunner(@NotNull RepositorySessionFactory repositories, @Nullable ServerContext environment, @NotNull GitSettings executor, @NotNull EdtContext context) {
		this.repositories = repositories;
		this.environment = environment;
		this.executor = executor;
		this.context = context;
	}

	static boolean isEnabled() {
		return Settings2.getBoolean("push.resolveJiraIssues", true);
	}

	/**
	 * Issue keys in a commit message not committed yet are found here.
	 */
	static String getFormat() {
		return "message";
	}

	/**
	 * The upstream commit the branch is pushed onto (first), and the key of its remote (second).
	 */
	static GitRepo<Commit, RemoteKey> prepare(@NotNull Branch branch, @NotNull RefsSnapshot commitIndex, @NotNull JGitRepository repository) {
		final Branch upstream = commitIndex.getTrackedRef(branch);
		return upstream != null ? new GitRepo<>(repository.getTipCommit(upstream), upstream.getRemote()) : new GitRepo<>(null, null);
	}

	/**
	 * Per repository directory the branches to push, each at its current commit.
	 */
	static MultiMap selection(@NotNull Set<BranchEntry> entries, @NotNull Branch... branches) {
		final MultiMap<File, BranchCommit> specs = MultiMap.createOrdered();
		for (BranchEntry entry : entries) {
			for (Branch branch : branches) {
				specs.put(entry.getFile(), new BranchCommit(branch, null));
			}
		}
		return specs;
	}

	static MultiMap createSpecs(@NotNull Set entries, @NotNull Branch branch) {
		return selection((Set<BranchEntry>) entries, branch);
	}

	/**
	 * Commit messages by repository id; their issue keys count as resolvable too.
	 */
	public void setMessages(@NotNull Map messages) {
		for (Map.Entry entry : (Set<Map.Entry>) messages.entrySet()) {
			fileKeys.put(new File(String.valueOf(entry.getKey())), entry.getValue());
		}
	}

	/**
	 * Starts looking for resolvable issues; a search still running is abandoned.
	 */
	public void setSpecs(@NotNull MultiMap specs) {
		final PushResolveTask task = new PushResolveTask(this, specs);
		synchronized (lock) {
			currentTask = task;
			resolvable = null;
			lock.signalled = false;
		}
		executor.schedule(task);
	}

	public void setSelection(@NotNull MultiMap selection) {
		setSpecs(selection);
	}

	public void start(@NotNull Runnable afterPush, @Nullable Object parent, @NotNull EdtContext context) {
		run(afterPush, parent, context);
	}

	/**
	 * Once the issue search is done, offers the issues and runs afterPush unless the user stops.
	 */
	public void run(@NotNull Runnable afterPush, @Nullable Object parent, @NotNull EdtContext context) {
		final PushGate gate = new PushGate(this, context, afterPush, parent instanceof Window ? (Window) parent : null);
		executor.schedule(() -> {
			try {
				final EdtAction action = gate.run(Progress.NONE, CancelCheck.NEVER);
				Display.getDefault().asyncExec(() -> action.runInEdt(context));
			}
			catch (ScanException ex) {
				LOG.info("Push stopped by the user.");
			}
		});
	}

	void runAfterPush(@NotNull Runnable afterPush, @Nullable Window parent, @NotNull EdtContext context) {
		afterPush.run();
	}

	/**
	 * Signalled when the issue search has published its result; reset waits for that.
	 */
	static final class Gate {
		private boolean signalled = true;

		synchronized void signal() {
			signalled = true;
			notifyAll();
		}

		synchronized void reset() {
			final long end = System.currentTimeMillis() + 60000;
			while (!signalled && System.currentTimeMillis() < end) {
				try {
					wait(1000);
				}
				catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
}
