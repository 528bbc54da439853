package norterex;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.miratra.common.gui.Dispatch;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main window's background services: the background fetch loop, and the repository model
 * whose scanner reads the opened repositories and shows their problems as notices.
 */
final class BackgroundServices {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.repository.background");
	/** The repositories waiting for their scan. */
	private static final Set<GitRepository> scans = ConcurrentHashMap.newKeySet();
	private static RepositoryModelManager manager;

	private BackgroundServices() {
	}

	/**
	 * Starts the background fetch of the registered favorites. The loop runs from startup on, but
	 * fetches only while background fetch is enabled (Preferences or the notice's "Enable").
	 */
	static void startFetch(@NotNull RepositoryRegistry registry, @NotNull BackgroundFetchSettings settings, @NotNull Runnable refresh) {
		final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
			final Thread thread = new Thread(r, "background-fetch");
			thread.setDaemon(true);
			return thread;
		});
		final long delay = Math.max(1000, Math.min(BackgroundFetch.fetchIntervalMillis, Settings2.getInt("repositories.background.fetch.check", 1, 3600, 60) * 1000L));
		final TaskQueue queue = task -> timer.schedule(task, delay, TimeUnit.MILLISECONDS);
		final FetchStatus status = new FetchStatus() {
			@Override
			public boolean isOnline() {
				return settings.isEnabled() && hasNetwork();
			}

			@Override
			public boolean isLocked() {
				return false;
			}

			@Override
			public boolean isIdle() {
				final Object context = Dispatch.getInstance().getEdtContext();
				return !(context instanceof EdtContext) || !((EdtContext)context).isBusy();
			}
		};
		final StatusMonitor monitor = (repository, branch, ahead, behind) -> {
			LOG.info("fetched " + repository + ": " + branch + " ahead " + ahead + ", behind " + behind);
			refresh.run();
		};
		BackgroundFetch.start(registry, monitor, new Commands(null), status, queue, settings);
	}

	/** A network interface other than loopback is up. */
	static boolean hasNetwork() {
		try {
			for (NetworkInterface net : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (net.isUp() && !net.isLoopback()) {
					return true;
				}
			}
		} catch (SocketException exc) {
			LOG.warn(exc.getMessage());
		}
		return false;
	}

	/** The main window's repository model: the registry tracks the roots for background fetch. */
	static synchronized RepositoryModelManager manager(EdtContext window, OutputPane output, SettingsContext settingsContext, NoticeCenter notices, AppLocations locations, GitSettings queue, RepositoryIndex index, TriggerService watcher) {
		if (manager == null) {
			final PreferencesContext preferences = new PreferencesContext(settingsContext, locations, window);
			final ProblemNotifier notifier = new ProblemNotifier() {
				@Override
				public void show(@NotNull ProblemHandle problem) {
					notices.addNotice(problem);
				}

				@Override
				public void dismiss(@NotNull ProblemHandle problem, boolean permanently) {
					notices.remove(problem, permanently);
				}

				@Override
				public void notifyChanged(@NotNull ProblemHandle problem) {
					notices.addNotice(problem);
				}

				/** After a repair: the notice goes and its repository is scanned again. */
				@Override
				public void notifyProblem(@NotNull ProblemHandle problem, boolean showDetails) {
					notices.remove(problem, false);
					if (problem instanceof WarningItem) {
						manager.scanRepository(manager.loadRepository(((WarningItem)problem).file));
					}
				}
			};
			final ExecutorProvider executor = GitExecutor.asProvider(LocalChangeActions.executor());
			final RepositoryModelRegistry registry = new RepositoryModelRegistry();
			manager = new RepositoryModelManager(registry, index, scanner(registry, queue), settingsContext.getRepositoryRegistry(), watcher, new Commands(window), LocalChangeActions.operations(), () -> LocalChangeActions.context(new File(System.getProperty("user.home"))),
					watcher, new WatchOwner() {
					}, notifier, new AlertPolicy() {
					}, LocalChangeActions.REPOSITORIES, executor, locations, preferences.hostInfo(),
					(provider, context) -> new PreferencesAction(preferences).openPreferences(PageType.HOSTING_PROVIDERS, ProgressMonitor.of(context)), window);
			RepositoryRefresh.setCommand(refreshCommand(output, window, queue, registry, watcher));
		}
		return manager;
	}

	/**
	 * The post-command refresh of the repository model: on the background queue, the registered
	 * repositories tracking the touched roots read their status again (GitRepository.refreshLocally)
	 * at the roots of the entries, with the paths the file monitor saw and the command's path requests.
	 */
	static RefreshCommand refreshCommand(OutputPane output, EdtContext window, GitSettings queue, RepositoryModelRegistry registry, RefreshRegistry watcher) {
		final RefreshQueue tasks = (task, requests, token, pane) -> queue.schedule(() -> {
			task.execute();
			try {
				task.process(requests, Progress.SILENT, CancelCheck.NEVER);
			} catch (OperationException exc) {
				LOG.warn("post-command refresh failed", exc);
			}
		});
		final RefreshExecutor refresh = (repository, entries) -> {
			final List<Statuses.Root> roots = new ArrayList<>();
			for (RepoNode node : repository.getNodes()) {
				if (((Set<RefreshEntry>) entries).stream().anyMatch(entry -> node.getRefName().isAncestorOf(entry.getPath()))) {
					roots.add(new Statuses.Root(node.getRefName()));
				}
			}
			((GitRepository) repository).refreshLocally(roots, new RefreshOptions() {
				public boolean isEnabled() {
					return false;
				}

				public ScanMode getMode() {
					return ScanMode.LOCAL;
				}
			}, StatusSink.SILENT, Filter.ALL, Condition.NEVER, null);
		};
		return new RefreshCommand(output, () -> window, refresh, tasks, registry, watcher, path -> path.getRepository().invalidate(path.resolve(RepoPath.ROOT))) {
		};
	}

	/** The window's reporter of repository problems (as notices) once it scanned a repository; else the log. */
	static synchronized RepositoryProblemSink problems() {
		return manager != null ? new RepositoryProblemReporter(manager) : ProblemLog.INSTANCE;
	}

	/** Scans on the background queue, then tells the model, the callback and RepositoryRefresh. */
	private static RepositoryScanner scanner(RepositoryModelRegistry registry, GitSettings queue) {
		return new RepositoryScanner() {
			@Override
			public void scan(GitRepository repository, List<ScanRequest> requests, boolean local, boolean recursive, boolean force, ScanCallback callback) {
				scans.add(repository);
				queue.schedule(() -> {
					if (scans.remove(repository)) {
						BackgroundServices.scan(repository, manager);
						registry.fireChanged(repository, ChangeKind.CHANGE);
						if (callback != null) {
							callback.onScanFinished();
						}
						RepositoryRefresh.flush();
					}
				});
			}

			@Override
			public void cancel(GitRepository repository) {
				scans.remove(repository);
			}

			@Override
			public void cancelAll() {
				scans.clear();
			}
		};
	}

	/** Reads the root node and reports what is wrong with the repository (and its submodules). */
	static void scan(@NotNull GitRepository repository, @NotNull RepositoryModelManager manager) {
		final File root = repository.getDirectory();
		final RepositoryProblemReporter reporter = new RepositoryProblemReporter(manager);
		try {
			try (Repository repo = new FileRepositoryBuilder().findGitDir(root).build()) {
				final RepoNode node = new RepoNode(root, NodeType.REPO, Layout.DEFAULT, null, null, true, null, null, null, repository, RepoPath.ROOT, Collections.emptyList(), Filters.empty(),
						RefsSnapshot.create(repo, repo.getConfig()), true, Extras.empty(), null, null, null, FS.DETECTED, null);
				((MergeItem)repository.getItem()).getStore().set(node);
				repository.saveState();
				reporter.onNodeRefreshed(node);
			}
			check(root, reporter);
			checkStatus(root, reporter);
		} catch (Exception exc) {
			LOG.warn("could not scan " + root + ": " + exc.getMessage());
		}
	}

	/** The configuration checks of the repository and of its submodules (a refresh runs them again). */
	static void check(File root, RepositoryProblemSink reporter) throws Exception {
		check(root, root, RepoPath.ROOT, null, reporter, File.separatorChar == '\\');
		final Config modules = new Config();
		final File gitmodules = new File(root, ".gitmodules");
		if (gitmodules.isFile()) {
			modules.fromText(Files.readString(gitmodules.toPath()));
		}
		for (String name : modules.getSubsections("submodule")) {
			final String path = modules.getString("submodule", name, "path");
			if (path != null && new File(root, path + "/.git").exists()) {
				check(root, new File(root, path), RepoPath.of(path), new File(adminDir(root), "modules"), reporter, File.separatorChar == '\\');
			}
		}
	}

	/** The admin directory of a work tree: .git, or where its .git file points. */
	static File adminDir(File workTree) throws IOException {
		final File dotGit = new File(workTree, ".git");
		return dotGit.isFile() ? resolve(workTree, gitDirLine(dotGit)) : dotGit;
	}

	private static String gitDirLine(File dotGit) throws IOException {
		final String text = Files.readString(dotGit.toPath(), StandardCharsets.UTF_8).trim();
		return text.startsWith("gitdir:") ? text.substring("gitdir:".length()).trim() : text;
	}

	private static File resolve(File base, String path) {
		final File file = new File(path);
		return (file.isAbsolute() ? file : new File(base, path)).toPath().normalize().toFile();
	}

	/**
	 * The configuration checks of one work tree: where its admin area lies, absolute paths,
	 * remotes, line feeds, encoding and git-svn. expectedParent is where a submodule's admin area
	 * belongs (null for the repository itself).
	 */
	static void check(File root, File workTree, RepoPath path, @Nullable File expectedParent, RepositoryProblemSink sink, boolean windows) throws IOException {
		final File dotGit = new File(workTree, ".git");
		final File admin = adminDir(workTree);
		final boolean gitdirAbsolute = dotGit.isFile() && new File(gitDirLine(dotGit)).isAbsolute();
		if (expectedParent != null && !admin.toPath().startsWith(expectedParent.toPath().normalize())) {
			sink.onAdminDirNotBelowSubmodule(root, admin, expectedParent, path);
		} else if (dotGit.isFile() && admin.isDirectory() && !Files.getFileStore(admin.toPath()).equals(Files.getFileStore(workTree.toPath()))) {
			sink.onAdminDirLocated(root, admin, path);
		}
		final StoredConfig config;
		try (Repository repo = new FileRepositoryBuilder().setGitDir(admin).setWorkTree(workTree).setup().build()) {
			config = repo.getConfig();
		}
		final String coreWorktree = config.getString("core", null, "worktree");
		if (coreWorktree != null && !resolve(admin, coreWorktree).equals(workTree.getAbsoluteFile().toPath().normalize().toFile())) {
			sink.onWorkTreeMismatch(root, resolve(admin, coreWorktree), path);
		}
		final boolean coreWorktreeAbsolute = coreWorktree != null && new File(coreWorktree).isAbsolute();
		if (gitdirAbsolute || coreWorktreeAbsolute) {
			sink.onAbsolutePaths(root, path, gitdirAbsolute, coreWorktreeAbsolute);
		}
		final Set<String> svnRemotes = config.getSubsections("svn-remote");
		if (!svnRemotes.isEmpty() && svnRemotes.size() + config.getSubsections("remote").size() > 1) {
			sink.onMultipleRemotes(root, path);
		}
		if (windows && Boolean.FALSE.equals(StringUtils.toBooleanOrNull(config.getString("core", null, "autocrlf")))) {
			sink.onLineFeedIssue(root, path);
		}
		final String filesEncoding = config.getString("i18n", null, "filesEncoding");
		if (filesEncoding != null && !StandardCharsets.UTF_8.name().equalsIgnoreCase(filesEncoding.replace("utf8", "UTF-8"))) {
			sink.onEncodingIssue(root, path);
		}
		for (String name : svnRemotes) {
			if (config.getBoolean("svn-remote", name, "noMetadata", false)) {
				sink.onLossyClone(root, path);
			}
		}
		// The program's own SVN clone keeps the uuid in the config; git svn dcommit gives it a .git/svn folder too.
		if (!svnRemotes.isEmpty() && config.getString("svn-remote", svnRemotes.iterator().next(), "uuid") == null && new File(admin, "svn").isDirectory() && config.getBoolean("norterex", null, "warn-for-compatibility-mode", true)) {
			sink.onGitSvnClone(root, path);
		}
	}

	/**
	 * The status scan's checks: many untracked files, and a scan (with rename detection, if the
	 * Preferences enable it) slower than refresh.slowRenameDetectionSeconds.
	 */
	static void checkStatus(File root, RepositoryProblemSink sink) throws Exception {
		final long start = System.currentTimeMillis();
		final int untracked;
		try (Repository repo = new FileRepositoryBuilder().setWorkTree(root).setup().build(); Git git = Git.wrap(repo)) {
			untracked = git.status().call().getUntracked().size();
		}
		final long millis = System.currentTimeMillis() - start;
		if (untracked > Settings2.getInt("refresh.manyUntrackedFiles", 1, Integer.MAX_VALUE, 5000)) {
			sink.onManyUntrackedFiles(root, RepoPath.ROOT);
		} else if (millis > Settings2.getInt("refresh.slowRenameDetectionSeconds", 0, 3600, 10) * 1000L && AppServices.settings().getSettings().generalSettings().isWarnSlowRenameDetection()) {
			sink.onSlowRenameDetection(root, RepoPath.ROOT);
		}
	}

	/**
	 * Runs handlers, commands and tasks on background threads, without progress window. Failures go
	 * to the window's error dialog, or only to the log without a window (background fetch).
	 */
	static class Commands implements CommandMarker {
		private final EdtContext context;
		private final List<CommandHandler> before = new ArrayList<>();
		private final List<CommandHandler> after = new ArrayList<>();

		Commands(@Nullable EdtContext context) {
			this.context = context;
		}

		@Override
		public void execute(CommandHandler handler, JobDescription description) {
			run(description.getTitle(), () -> {
				for (CommandHandler trigger : triggers(before)) {
					trigger.execute(LocalChangeActions.operations(), OutputSink.NONE, CommandListener.DEFAULT, Progress.SILENT, CancelCheck.NEVER);
				}
				final EdtAction action = handler.execute(LocalChangeActions.operations(), new LogSink(description.getTitle()), CommandListener.DEFAULT, Progress.SILENT, CancelCheck.NEVER);
				for (CommandHandler trigger : triggers(after)) {
					trigger.execute(LocalChangeActions.operations(), OutputSink.NONE, CommandListener.DEFAULT, Progress.SILENT, CancelCheck.NEVER);
				}
				return action;
			});
		}

		@Override
		public void schedule(ProgressHandle task) {
			run(task.getClass().getSimpleName(), () -> task.run(Progress.SILENT, CancelCheck.NEVER));
		}

		@Override
		public void addCommand(BaseCommand command) {
			schedule(command);
		}

		@Override
		public void addCommandBody(CommandBody body) {
			run(body.getClass().getSimpleName(), () -> new DelegatingCommand(body, LocalChangeActions.operations(), () -> context).run(Progress.SILENT, CancelCheck.NEVER));
		}

		@Override
		public synchronized void addTrigger(CommandHandler handler, TriggerKind trigger) {
			(trigger == TriggerKind.BEFORE ? before : after).add(handler);
		}

		private synchronized List<CommandHandler> triggers(List<CommandHandler> list) {
			return new ArrayList<>(list);
		}

		private void run(String name, Work work) {
			final Thread thread = new Thread(() -> {
				try {
					final EdtAction action = work.run();
					if (action != null && context != null) {
						Dispatch.invokeLater(() -> action.runInEdt(context));
					}
				} catch (OperationException exc) {
					LOG.warn(name + " failed", exc);
					if (context != null) {
						ErrorDialogs.showErrorAsync(exc, false, context);
					}
				} catch (Exception exc) {
					LOG.error(name + " failed", exc);
				}
			}, name);
			thread.setDaemon(true);
			thread.start();
		}

		private interface Work {
			EdtAction run() throws Exception;
		}
	}

	/** The output of a background job: errors are logged. */
	private static final class LogSink implements OutputSink {
		private final String title;

		LogSink(String title) {
			this.title = title;
		}

		@Override
		public CommandOutputListener getSink() {
			return CommandOutputListener.NONE;
		}

		@Override
		public void writeOutput(@NotNull String line) {
			LOG.debug(title + ": " + line);
		}

		@Override
		public void writeError(@NotNull String line) {
			LOG.warn(title + ": " + line);
		}
	}
}
