/*
 * Runs a recurring background job that garbage-collects and fetches the Git repositories in the
 * registry. Each run, driven by the task queue, checks the shared FetchStatus, picks the
 * repositories to act on and hands them to the command runner as tasks; BackgroundFetchJob then
 * calls fetchRepository for each one. fetchRepository opens a session, fetches each enabled Git
 * remote and each idle SVN remote, optionally reports repository details, and recurses into
 * submodules. A per-remote opt-out is kept as a boolean key in the remote's Git config section,
 * and an absent key means enabled. The instance keeps the last fetch and collection times between
 * runs and reschedules itself after every run.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

/**
 * Periodically fetches from the remotes of the registered repositories in
 * the background.
 */
public final class BackgroundFetch implements Runnable {

	/**
	 * The setting is converted from seconds to milliseconds; with a value of 0 the interval check
	 * in run never holds back a fetch.
	 */
	public static final int fetchIntervalMillis = Settings2.getInt(
			"repositories.background.fetch.delay", 0, Integer.MAX_VALUE, 3600) * 1000;

	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.repository.backgroundFetch");

	private final FetchStatus status;
	private final CommandMarker taskRunner;
	private final RepositoryRegistry repositories;
	final StatusMonitor monitor;
	private final TaskQueue queue;
	private final BackgroundFetchSettings settings;

	/**
	 * Both start at 0, so the first eligible run waits neither for the fetch interval nor for the
	 * collection interval.
	 */
	private long lastFetchTime;
	private long lastGcTime;


	/**
	 * Reads the flag from the remote's config section with true as default, so a missing key
	 * counts as enabled; a value that cannot be parsed as a boolean is logged and also treated as
	 * enabled.
	 */
	public static boolean isBackgroundFetchEnabled(
			ChangeEvent remote,
			StoredConfig config) {

		try {
			return config.getBoolean("remote",
					remote.getRemoteName(), "norterexBackgroundFetch", true);
		} catch (IllegalArgumentException exn) {
			LOG.warn(exn.getMessage());
			return true;
		}
	}

	@SneakyThrows
	public static void setBackgroundFetchEnabled(
			ChangeEvent remote,
			StoredConfig config,
			boolean enabled) {

		if (enabled) {
			config.unset("remote",
					remote.getRemoteName(), "norterexBackgroundFetch");
		} else {
			config.setBoolean("remote",
					remote.getRemoteName(), "norterexBackgroundFetch", enabled);
		}

		try {
			config.save();
		} catch (IOException e) {
			throw new OperationException(e);
		}
	}

	public static void fetchRepository(
			@NotNull ContentKey repository,
			boolean updateMetadata,
			boolean writeAccess,
			@NotNull ResourceCache resourceCache,
			@NotNull StatusMonitor monitor,
			@NotNull CommandOutputListener listener) throws OperationException {

		// The finally block releases the session, including after the early returns.
		GraphRequest session = resourceCache.getIndexedSession(repository,
				writeAccess ? 2 : 0);
		try {
			JGitRepository repo = session.getRepository();

			// A session that did not open ends the fetch with nothing done.
			if (!session.isOpen()) {
				return;
			}

			try {
				// Repositories of the SVN kind are skipped entirely, and a failure while
				// determining the kind is wrapped in OperationException.
				if (session.getKind().matches(SvnRepo.KIND)) {
					return;
				}
			} catch (CommandException exn) {
				throw new OperationException(exn);
			}

			StoredConfig config = repo.getConfig();
			RefsSnapshot index = RefsSnapshot.create(repo, session.getSettings());

			List refList;

			refList = index.getGitRemotes();

			for (Iterator it = refList.iterator(); it.hasNext(); ) {
				GitRemote ref = (GitRemote) it.next();

				// The pause is checked before every Git remote, so a pause set mid-fetch also
				// stops the remaining remotes, all SVN remotes, the details report and the
				// submodules.
				String name = FetchPause.getPausedBy(repo);
				if (name != null) {
					LOG.info("Background fetch paused by " + name);
					return;
				}
				if (!isBackgroundFetchEnabled(ref, config)) {
					continue;
				}
				session.getFetcher().fetch(ref,
						null, false, false, false, 0, listener, Progress.SILENT);
				// After each fetch the stored remote selection is reapplied, but only when it
				// lists this remote's key.
				RemoteSelectionStore reader = new RemoteSelectionStore(session);

				RemoteSelection commitIndex = reader.load();
				if (commitIndex != null) {
					if (commitIndex.getRemoteKeys().contains(new RemoteKey(ref.getRemoteName()))) {
						RemoteSelectionStore.apply(ref, session, listener);
					}
				}
			}
			refList = index.getSvnRemotes();

			for (Iterator it = refList.iterator(); it.hasNext(); ) {
				SvnRemote grp = (SvnRemote) it.next();

				SvnFetcher job = session.getSvnFetcher();
				// An SVN fetcher that is already busy with an operation is left alone and this
				// remote is skipped.
				if (job.getActiveOperation() != null) {
					continue;
				}
				job.fetch(grp.getSvnRepo(),
						listener, Progress.SILENT, CancelCheck.NEVER);
			}

			// Only the top-level call can request the details report; the recursive submodule
			// calls pass false.
			if (updateMetadata) {
				RepositoryDetailsReporter.report(repository.getFile(),
						ResourceCache.forSession(session), monitor, CancelCheck.NEVER);
			}

			if (RepositoryConfig.get(repository.getFile(),
					repo.getDirectory()).isSubmoduleFetchAlways()) {

				SubmoduleModel model = SubmoduleModel.read(repo);

				// fetch all submodule remotes recursively
				List submodules = new ArrayList();
				// Registered and active submodules go into one list; each path is resolved against
				// the parent key and fetched recursively with the same write access.
				submodules.addAll(RegisteredSubmodules.of(model, null).getSubmodules());
				submodules.addAll(ActiveSubmodules.of(model, false, session.getSettings()).getSubmodules());

				for (Iterator it = submodules.iterator(); it.hasNext(); ) {
					Submodule submodule = (Submodule) it.next();

					ContentKey k = Keys.resolve(repository, submodule.getPath());

					fetchRepository(k, false, writeAccess,
							resourceCache, monitor, listener);
				}
			}
		} finally {
			resourceCache.releaseSession(session);
		}
	}

	public static void start(
			@NotNull RepositoryRegistry repositories,
			@NotNull StatusMonitor monitor,
			@NotNull CommandMarker backgroundTasks,
			@NotNull FetchStatus status,
			@NotNull TaskQueue queue,
			@NotNull BackgroundFetchSettings settings) {

		queue.schedule(new BackgroundFetch(repositories, monitor, backgroundTasks, status, queue, settings));
	}


	private BackgroundFetch(
			@NotNull RepositoryRegistry repositories,
			@NotNull StatusMonitor monitor,
			@NotNull CommandMarker taskRunner,
			@NotNull FetchStatus status,
			@NotNull TaskQueue queue,
			@NotNull BackgroundFetchSettings settings) {

		this.status = status;
		this.taskRunner = taskRunner;
		this.repositories = repositories;
		this.monitor = monitor;
		this.queue = queue;
		this.settings = settings;
	}


	/**
	 * Every exit, including the early returns and exceptions, reschedules this instance in the
	 * finally block, so the cycle keeps going.
	 */
	public void run() {

		try {
			// Garbage collection needs no network: the first idle run collects at once, later ones
			// once the interval of the Background Commands page (in days; 0 is off) has passed.
			long now = System.currentTimeMillis();
			// An interval of 7 days gives 7 * 86,400,000 = 604,800,000 ms; the 24L keeps the
			// product in long arithmetic.
			long gcIntervalMillis = settings.getGarbageCollection().getInterval() * 24L * 60 * 60 * 1000;
			// Only enabled, available Git repositories are collected, and only while the status
			// reports idle.
			Set gcKeys = gcIntervalMillis > 0 && status.isIdle() && lastGcTime + gcIntervalMillis <= now ? repositories.getRepositories().stream()
					.filter(ws -> ws.isEnabled() && ws.isAvailable() && RepositoryWindowActions.kindOf(ws.getDirectory()) == VcsType.GIT).map(ws -> new Keys(ws.getDirectory())).collect(Collectors.toSet()) : Set.of();
			if (!gcKeys.isEmpty()) {
				// The time is stamped only when something is queued, so a run that finds no
				// repository leaves the next run eligible.
				lastGcTime = now;
				taskRunner.execute(new RemoteTask(gcKeys, true) {
					@Override
					protected EdtAction execute(@NotNull Command command, @NotNull GraphRequest graph, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
						CheckOutRunner.git(graph, (ContentKey) command, sink, true, "gc");
						return null;
					}
				}, new JobDescription("Garbage collection (background)"));
			}

			boolean shouldProceed = status.isOnline()
					&& status.isIdle();
			if (!shouldProceed) {
				return;
			}

			// With an interval of 3,600,000 ms and the last fetch at time t, every run before t +
			// 3,600,000 stops here.
			if (lastFetchTime + fetchIntervalMillis > now) {
				return;
			}

			Set contentKeys = new HashSet();

			for (Iterator it = repositories.getRepositories().iterator(); it.hasNext(); ) {
				RepositoryEntry ws = (RepositoryEntry) it.next();

				// Unavailable repositories and those that are not Git are never fetched.
				if (!ws.isAvailable() || RepositoryWindowActions.kindOf(ws.getDirectory()) != VcsType.GIT) {
					continue;
				}

				// Favorites a window shows are fetched with "Open repositories when idle", the others
				// with "Closed 'favorite' repositories".
				if (!ws.isEnabled() || !(ws.isInUse() ? settings.isFetchOpenRepositoriesWhenIdle() : settings.isFetchClosedFavorites())) {
					continue;
				}

				contentKeys.add(new Keys(ws.getDirectory()));
			}

			if (contentKeys.isEmpty()) {
				return;
			}

			// The fetch time is stamped only once at least one repository will be fetched.
			lastFetchTime = now;

			taskRunner.execute(new BackgroundFetchJob(this, contentKeys),
					new JobDescription("Fetch (background)"));
		} finally {
			queue.schedule(this);
		}
	}
}
