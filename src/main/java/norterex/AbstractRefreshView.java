package norterex;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.q.gui.ChangeListener;
import com.miratra.q.gui.Dispatch;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads hosted data (pull requests) for the repository of a branches panel in the background, with
 * the first of its providers that is configured for the repository, and shows the result.
 */
public abstract class AbstractRefreshView implements PullRequestStore.RefreshSink {
	/** Reads for one repository; cancelling throws ScanException. */
	public interface RefreshTask {
		void refresh(@NotNull StatusSink statusSink, @NotNull CancelCheck cancelCheck) throws ScanException;
	}

	private final List providers;
	private final GitContext context;
	private final ActionCallback callback;
	private final boolean autoRefresh;
	private final Set upToDate = new HashSet();
	private BranchEntry repository;
	private PullRequestProvider provider;
	private BranchEntry refreshing;
	private Thread refreshThread;
	private boolean[] cancelled;
	private String status = "";

	protected AbstractRefreshView(@NotNull List providers, @NotNull GitContext context, @NotNull ActionCallback callback, boolean autoRefresh) {
		this.providers = providers;
		this.context = context;
		this.callback = callback;
		this.autoRefresh = autoRefresh;
	}

	protected abstract void reset(@NotNull BranchEntry repository, @NotNull PullRequestProvider provider);

	@NotNull
	protected abstract RefreshTask createTask(@NotNull BranchEntry entry, boolean interactive, Set repositories, @NotNull PullRequestProvider provider, @NotNull GitContext context);

	protected abstract boolean hasResults(PullRequestProvider provider);

	protected abstract boolean isAvailable();

	/** Shows the result for repository; a null collection drops it. */
	public abstract void setSelections(@NotNull BranchEntry repository, Collection selections, boolean refresh, String defaultName);

	@Nullable
	public BranchEntry getRepository() {
		return repository;
	}

	/** The repository the panel now shows; with autoRefresh it is refreshed unless up to date. */
	public void setRepository(@Nullable BranchEntry repository) {
		Dispatch.assertUiThread();
		this.repository = repository;
		if (autoRefresh) {
			refresh(false, false);
		}
	}

	/** The provider of the last refresh, null before. */
	@Nullable
	public PullRequestProvider getProvider() {
		return provider;
	}

	public boolean isUpToDate(@NotNull BranchEntry entry) {
		return upToDate.contains(entry.getDirectory());
	}

	/** The listener hears of every selection (SelectionState) of the branches panel. */
	public void addSelectionListener(@NotNull ChangeListener listener) {
		callback.addChangeListener(listener::notifyChanged);
	}

	/**
	 * Starts a background refresh of the current repository, unless it is up to date and force is
	 * not set. A repository no provider is configured for is reset.
	 */
	public void refresh(boolean interactive, boolean force) {
		Dispatch.assertUiThread();
		final BranchEntry entry = repository;
		if (entry == null || !isAvailable() || !force && isUpToDate(entry)) {
			return;
		}
		cancelRefresh();
		upToDate.add(entry.getDirectory());
		provider = null;
		for (PullRequestProvider candidate : (List<PullRequestProvider>) providers) {
			if (candidate.accepts(entry.getCommitIndex())) {
				if (candidate.isConfigured(entry, context)) {
					provider = candidate;
					break;
				}
				reset(entry, candidate);
			}
		}
		if (provider == null) {
			return;
		}
		final RefreshTask task = createTask(entry, interactive, null, provider, context);
		final boolean[] taskCancelled = new boolean[1];
		cancelled = taskCancelled;
		refreshing = entry;
		setStatus("Refreshing " + provider.getTitle() + " pull requests", true, false);
		refreshThread = new Thread(() -> {
			try {
				task.refresh(text -> Dispatch.asyncExec(() -> setStatus(text, true, false), callback), () -> taskCancelled[0]);
			}
			catch (ScanException ex) {
				// cancelled: refreshFinished has been told already
			}
		}, "Pull request refresh");
		refreshThread.setDaemon(true);
		refreshThread.start();
	}

	public void cancelRefresh() {
		if (cancelled != null) {
			cancelled[0] = true;
			cancelled = null;
			upToDate.remove(refreshing.getDirectory());
			refreshing = null;
			refreshThread = null;
		}
	}

	@Override
	public void refreshFinished(@NotNull PathListResult pullRequests, boolean commentsTruncated, @NotNull GitRepo comments) {
		// Called on the task's thread; a cancelled or replaced task's result is dropped.
		final Thread thread = Thread.currentThread();
		Dispatch.asyncExec(() -> {
			if (thread == refreshThread) {
				final BranchEntry entry = refreshing;
				cancelled = null;
				refreshing = null;
				refreshThread = null;
				setSelections(entry, pullRequests.getPaths(), pullRequests.isRecursive() || commentsTruncated, null);
			}
		}, callback);
	}

	/** text null: a summary of the state (busy or truncated). */
	protected void setStatus(@Nullable String text, boolean busy, boolean truncated) {
		status = text != null ? text : busy ? "Refreshing" : truncated ? "Not all pull requests or comments were read (page limit)." : "";
	}

	@NotNull
	public String getStatus() {
		return status;
	}
}
