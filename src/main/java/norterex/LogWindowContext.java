package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import com.miratra.q.gui.DialogHost;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.jgit.lib.StoredConfig;

/**
 * The services of one repository as a Log window uses them: its directory, the background queue,
 * the repository's config and the listeners of its events.
 */
class LogWindowContext implements RepositoryContext {
	private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "log-window-timer");
		thread.setDaemon(true);
		return thread;
	});
	private final File root;
	private final RepoPath path;
	private final GitEnvironment git;
	private final RepositorySessionFactory operations;
	private final AppServices services;
	private final LogModel model = new LogModel();
	/** The window, once it has registered. */
	private volatile LogView view;
	private final List<RepositoryListener> listeners = new CopyOnWriteArrayList<>();
	/** The stored settings of each repository root the Log windows show, and the open windows. */
	private static final RootSettingsMap ROOTS = new RootSettingsMap();
	private static final Map<File, List<LogView>> WINDOWS = new ConcurrentHashMap<>();
	private static final Map<String, String> PANEL_PREFS = new ConcurrentHashMap<>();
	private static final Map<String, String> VALUES = new ConcurrentHashMap<>();
	private static volatile boolean alternativeLayout;
	/** The contexts of the open Log windows, whose listeners hear the settings changes of the Preferences dialog. */
	private static final java.util.Set<LogWindowContext> OPEN = ConcurrentHashMap.newKeySet();
	private final DependencyTracker dependencies = new DependencyTracker();
	private final GraphSettings graphSettings = new GraphSettings();
	private final CommitHistory commitHistory = new CommitHistory();
	private final Map<String, com.miratra.q.gui.Window> windows = new ConcurrentHashMap<>();
	/** The graph the window shows, once loaded. */
	GraphCache graph;

	/** The Log window of path in the repository root; git runs with the main window's executor. */
	LogWindowContext(File root, RepoPath path) {
		this.root = root;
		this.path = path;
		this.services = new AppServices(root, () -> view.getShell(), AppServices::hosting, dependencies, graphSettings);
		this.git = services.git;
		this.operations = services.operations;
	}

	private <T> T read(java.util.function.Function<GraphRequest, T> reader) {
		GraphRequest request = operations.open(new Keys(root));
		try {
			return reader.apply(request);
		} finally {
			request.dispose();
		}
	}

	public Handle getHandle(Token token) {
		return new Handle() {
		};
	}

	public ContentKey getKey() {
		return new Keys(root);
	}

	public RepoPath getPath() {
		return path;
	}

	public Commit getHead() {
		return read(request -> request.getRepository().getHead());
	}

	public CommitListing getCommitListing(Commit commit) {
		return read(request -> request.getRepository().getCommitListing(commit));
	}

	public ShelveStore getShelveStore() {
		return new ShelveStore(root, "git");
	}

	public DetailOptions getWorkspace() {
		return getTimer();
	}

	public RefStore getRefs() {
		return new RefStore() {
		};
	}

	public OpenFilesSettings getWorkTree() {
		return OpenFilesSettings.createInstance();
	}

	public OpenFilesSettings getFileOpener() {
		return OpenFilesSettings.createInstance();
	}

	public GraphSettings getRemotes() {
		return graphSettings;
	}

	public RootSettingsProvider getTags() {
		return getItemTree();
	}

	public Handler getSubmodules() {
		return new Handler() {
		};
	}

	/** The objects of the repository, each read in a session of its own. */
	public ObjectDatabase getObjectDb() {
		return new ObjectDatabase() {
			public boolean contains(RepoPath entry, FileVersion objectId) {
				return read(request -> request.getObjectDatabase().contains(entry, objectId));
			}

			public ObjectType getType(RepoPath entry, FileVersion objectId) throws OperationException {
				GraphRequest request = operations.open(new Keys(root));
				try {
					return request.getObjectDatabase().getType(entry, objectId);
				} finally {
					request.dispose();
				}
			}

			public java.io.InputStream open(RepoPath entry, FileVersion objectId) throws OperationException {
				GraphRequest request = operations.open(new Keys(root));
				try (java.io.InputStream in = request.getObjectDatabase().open(entry, objectId)) {
					return new java.io.ByteArrayInputStream(in.readAllBytes());
				} catch (java.io.IOException e) {
					throw new OperationException(e.getMessage());
				} finally {
					request.dispose();
				}
			}
		};
	}

	/** The path the window's log is limited to. */
	public Filters getFilters() {
		return path.isRoot() ? Filters.empty() : new Filters(Collections.singletonList(path));
	}

	public RepositoryModel getCredentials() {
		return model;
	}

	/** The window, whose commits show the stashes when its first log option is on. */
	public ViewProvider getStash() {
		return new ViewProvider() {
			public com.miratra.common.gui.View getView() {
				return () -> view.getShell();
			}

			public com.miratra.common.gui.UiContext getIcon() {
				return services.getUiContext();
			}
		};
	}

	/** Moves the repository at the target (root: checks the commit out; a submodule path: updates it to its recorded commit), then reloads the log. */
	public UpdateRunner getBranches() {
		return (target, commitTarget, listener, host) -> {
			String[] args = target.getPath().isRoot() ? new String[] {"checkout", "--detach", commitTarget.getRef().getRevision()} : new String[] {"submodule", "update", "--init", "--", target.getPath().getPath()};
			RepositoryActions.runGit("Update", target.getDirectory(), host.getContext(), output -> view.logGraphModel.refresh(), args);
		};
	}

	public HostInfo getIndex() {
		return AppServices.hosting();
	}

	/** Add Tag on the window's selected commit, as the main window's Branch menu does it. */
	public TagActions getTagActions() {
		return new TagActions(model, view.getEdtContext());
	}

	public WindowProvider getWindowProvider() {
		return () -> view::getShell;
	}

	/** The Git executable of the Preferences. */
	public ExecutableSettings getContext() {
		ExecutableSettings git = new ExecutableSettings();
		git.setExecutable(GitSettings2.configured());
		return git;
	}

	/** The program's folders, as the program found them at its start. */
	private static AppLocations locations() {
		return AppLocations.create(AppInfo2.getInstance().getVersion(), AppLocations.getInstallDirectory());
	}

	public LicenseInfo getLicenseManager() {
		return LicenseManager.getInstance().getLicenseInfo();
	}

	public File getBugReporter() {
		return new File(locations().getSettingsRoot(), "bugs");
	}

	public AppLocations getSupportContext() {
		return locations();
	}

	public AppLocations getChangelogProvider() {
		return locations();
	}

	public AppLocations getSettingsExporter() {
		return locations();
	}

	public java.util.function.Consumer<String> getBrowserLauncher() {
		return DiagnosticActions::browse;
	}

	public SettingsStore getDocumentationSettings() {
		Preferences values = getLayout();
		return new SettingsStore() {
			public String getString(String key, String defaultValue) {
				return values.getString(key, defaultValue);
			}

			public void setString(String key, String value) {
				values.setString(key, value);
			}

			public boolean getBoolean(String key, boolean defaultValue) {
				return values.getBoolean(key, defaultValue);
			}

			public void setBoolean(String key, boolean value) {
				values.setBoolean(key, value);
			}
		};
	}

	public BlameSettings getBlameSettings() {
		return new BlameSettings();
	}

	/** The open Log windows per repository, for Debug > Dump State. */
	public java.util.function.Supplier<String> getStateDumper() {
		return () -> "Log windows: " + WINDOWS;
	}

	public DebugStartProfilingAction.Profiler getProfiler() {
		return new DebugStartProfilingAction.Profiler(new File(locations().getSettingsRoot(), "profiling"));
	}

	/** The working tree file of the window's path (the root for the whole repository). */
	public File getFile() {
		return new File(root, path.getOsPath());
	}

	public String getName() {
		return root.getName();
	}

	/** Whether the Log window's Output tab shows the git commands it runs (and their directory), as the Preferences Commands page sets. */
	public SessionOptions getOutputOptions() {
		return new SessionOptions() {
			public boolean isLogEnabled() {
				return services.getRepositoryStore().isShowExecutedCommand();
			}

			public boolean isShowFilePrefix() {
				return services.getRepositoryStore().isShowWorkingDirectory();
			}
		};
	}

	/** Sessions on the repository (and its submodules, by depth). */
	public EnvironmentFactory getHistory() {
		return services.getWorkspace();
	}

	public LogCache getLogCache() {
		return listeners::clear;
	}

	public Events getEvents() {
		return new Events() {
			public void add(RepositoryListener listener) {
				listeners.add(listener);
			}

			public void remove(RepositoryListener listener) {
				listeners.remove(listener);
			}
		};
	}

	/** Boolean settings of the repository's config, e.g. "core.bare". */
	public Hooks getHooks() {
		return (key, defaultValue) -> {
			GraphRequest request = operations.open(new Keys(root));
			try {
				StoredConfig config = request.getConfig();
				int dot = key.indexOf('.');
				return config.getBoolean(key.substring(0, dot), key.substring(dot + 1), defaultValue);
			} finally {
				request.dispose();
			}
		};
	}

	public Transport getTransport() {
		return (task, delay) -> TIMER.schedule(task, delay, TimeUnit.MILLISECONDS);
	}

	public GitSettings getRepoState() {
		return AppRuntime.get().getScheduler();
	}

	public GraphSettings getSettingsStore() {
		return graphSettings;
	}

	/** The window state kept per view key (e.g. "git.log.files"). */
	public DialogHost getTextFilter() {
		return new DialogHost() {
			public Shell getShell() {
				return Display.getDefault().getActiveShell();
			}

			public com.miratra.q.gui.Window getFilter(String key) {
				return windows.computeIfAbsent(key, k -> new com.miratra.q.gui.Window(Display.getDefault(), k));
			}
		};
	}

	/** The repositories with open Log windows and their stored root settings. */
	public RootSettingsProvider getItemTree() {
		return new RootSettingsProvider() {
			public Set getKeys() {
				Set keys = new HashSet();
				WINDOWS.forEach((dir, views) -> {
					if (!views.isEmpty()) {
						keys.add(new Keys(dir));
					}
				});
				return keys;
			}

			public RootSettings loadContent(ContentKey key) {
				return ROOTS.getSettings(key.getDirectory());
			}
		};
	}

	public DependencyRegistry getSettings() {
		return dependencies;
	}

	public DetailOptions getTimer() {
		return new LocalChangeActions.DateOptions();
	}

	public CommitHistory getCommitHistory() {
		return commitHistory;
	}

	public RepositoryFactory getConfigStore() {
		return LocalChangeActions.REPOSITORIES;
	}

	/** The Log window's boolean and text options, e.g. "git.log.viewUnchangedFiles". */
	public Preferences getLayout() {
		return new Preferences() {
			public String getString(String key, String defaultValue) {
				return VALUES.getOrDefault(key, defaultValue);
			}

			public void setString(String key, String value) {
				VALUES.put(key, value);
			}

			public boolean getBoolean(String key, boolean defaultValue) {
				return Boolean.parseBoolean(VALUES.getOrDefault(key, String.valueOf(defaultValue)));
			}

			public void setBoolean(String key, boolean value) {
				VALUES.put(key, String.valueOf(value));
			}
		};
	}

	/** The repository a commit from the Log window is made in: its graph and current branch. */
	public RepositoryState getCache() {
		return new LogRepositoryState();
	}

	/**
	 * The window's repository as the standard actions see it: loaded while the window is open,
	 * read-only while it is busy, its selection the window's path and selected commits.
	 */
	final class LogModel implements RepositoryModel, WindowSelection, RepositoryData, ModelSettings, ContentFilter, FetchStatus {
		private final StashOptions stashOptions = new StashOptions();
		private final OpenFilesSettings openFilesSettings = OpenFilesSettings.createInstance();

		public File getRoot() {
			return root;
		}

		public List<String> getSelectedPaths() {
			return Collections.singletonList(path.getPath());
		}

		public List<Commit> getSelectedCommits() {
			List<Commit> commits = new ArrayList<>();
			for (Object row : view.commitsPanel.getSelectedRows()) {
				CommitEntry entry = ((GraphRowImpl)row).getEntry();
				if (entry != null) {
					commits.add(entry.getCommit());
				}
			}
			return commits;
		}

		public RepositoryData getRepository() {
			return this;
		}

		public StashOptions getSession() {
			return stashOptions;
		}

		public CompareOptions getCompareOptions() {
			return AppServices.settings().getSettings().generalSettings().compareOptions();
		}

		public ModelSettings getSettings() {
			return this;
		}

		public OpenFilesSettings getFileSystem() {
			return openFilesSettings;
		}

		public FetchStatus getStatus() {
			return this;
		}

		public boolean isLoaded() {
			return view != null && !view.isDisposed();
		}

		public boolean isReadOnly() {
			return !isLoaded() || view.getEdtContext().isBusy();
		}

		/** Whether the working tree or index differs from HEAD. */
		@lombok.SneakyThrows
		public boolean isDirty() {
			try (org.eclipse.jgit.api.Git jgit = org.eclipse.jgit.api.Git.open(root)) {
				return !jgit.status().call().isClean();
			}
		}

		public ContentFilter getHeadFilter() {
			return this;
		}

		public ContentFilter getWorkFilter() {
			return this;
		}

		public boolean isLogEnabled() {
			return services.getRepositoryStore().isShowExecutedCommand();
		}

		public boolean isShowFilePrefix() {
			return services.getRepositoryStore().isShowWorkingDirectory();
		}

		public boolean isEnabled() {
			return isLoaded();
		}

		public ScanMode getMode() {
			return ScanMode.FULL;
		}

		public boolean isOnline() {
			return BackgroundServices.hasNetwork();
		}

		public boolean isLocked() {
			return isReadOnly();
		}

		public boolean isIdle() {
			return !isReadOnly();
		}
	}

	final class LogRepositoryState implements RepositoryState, CommitRepository.State {
		/** The operation gets the graph's rows and refs as a commit graph. */
		public Object execute(GraphOperation operation) {
			final Commit head = getHead();
			return graph.accept((order, index) -> operation.compute(CommitGraph.of(head, getBranch().getCurrentBranch(), ((AbstractCommitGraph)index).getNodes(), graph.getState().getRefs()), index));
		}

		public CommitRepository.State getState() {
			return this;
		}

		public BranchEntry getBranch() {
			return graph.getState().getLocation();
		}

		public boolean isShowUntracked() {
			return true;
		}

		public boolean isShowMissing() {
			return true;
		}

		public boolean isPreferStaged() {
			return Settings2.getBoolean("commit.preferStaged", true);
		}
	}

	/** Credentials, certificates and the display of the window's server connections. */
	public ServerContext getDiffCache() {
		return new ServerContext() {
			public CredentialStore getSettings() {
				return AuthJobs.getCredentialStore();
			}

			public SslContextFactory getRepositories() {
				return () -> null;
			}

			public CertificatePolicy createSession(EdtContext uiContext) {
				return CertificatePolicy.DEFAULT;
			}

			public com.miratra.q.gui.GuiDisplay getDisplay() {
				return new com.miratra.q.gui.GuiDisplay(Display.getDefault());
			}
		};
	}

	/** The application's services as the window's commit actions take them. */
	public GitContext getLockFile() {
		return services;
	}

	/** The Log window's file: the path its log is limited to. */
	public SelectionModel getStatus() {
		return new SelectionModel() {
			public Set getCachedFiles() {
				return path.isRoot() ? new HashSet() : Collections.singleton(path);
			}

			public RepoTarget getTarget() {
				return () -> path;
			}
		};
	}

	public RenderContext getPreferences() {
		return new RenderContext() {
		};
	}

	public com.miratra.common.gui.PanelContext getPanelSettings() {
		return new com.miratra.common.gui.PanelContext() {
			public boolean isAlternativeLayout() {
				return alternativeLayout;
			}

			public void setAlternativeLayout(boolean alternative) {
				alternativeLayout = alternative;
			}
		};
	}

	public Map<String, String> getPrefs() {
		return PANEL_PREFS;
	}

	/** Tells the open Log windows' listeners (their graph models and menus) that the settings of key changed. */
	static void settingsChanged(String key) {
		OPEN.forEach(context -> context.dependencies.fileChanged(key));
	}

	/** The actions of the window are updated when the settings change ("settings.preferences"). */
	public RepositoryContext.ActionPreferences getSettings2() {
		return (actions, listener, view) -> dependencies.register("settings.preferences", changed -> view.getDisplay().asyncExec(() -> {
			if (!view.isDisposed()) {
				view.updateMenu2();
			}
		}));
	}

	/** The open Log windows of each repository. */
	public RepositoryContext.LogWindows getBranchFilter() {
		return new RepositoryContext.LogWindows() {
			public void register(File directory, LogView view) {
				LogWindowContext.this.view = view;
				WINDOWS.computeIfAbsent(directory, d -> new CopyOnWriteArrayList<>()).add(view);
				OPEN.add(LogWindowContext.this);
			}

			public void unregister(File directory, LogView view) {
				WINDOWS.getOrDefault(directory, new ArrayList<>()).remove(view);
				OPEN.remove(LogWindowContext.this);
				windows.values().forEach(window -> window.getShell().dispose());
			}
		};
	}

	/** The refs a Log window shows: all but the hidden ones, only the chosen ones if any, tags and remote branches if included. */
	static final class Source extends GraphSource {
		final Set<Branch> hidden;
		/** The only refs shown (Show Only Ref, branch selection); null: every ref. */
		Set<Branch> only;
		boolean tags = true;
		boolean merges = true;
		boolean stashes;
		boolean remotes = true;
		/** Commits shown besides the refs' (View > Show Lost Heads). */
		final Set<Commit> extra = new LinkedHashSet<>();
		/** The Log window's graph, where the visible roots' nodes are looked up; null: none shown yet. */
		GraphProvider graph;
		private Set<Branch> shown = new HashSet<>();

		Source(LogRootSettings settings, Set<Branch> hidden) {
			super(settings);
			this.hidden = hidden;
			initRoots(null);
		}

		boolean isShown(Branch ref) {
			return !hidden.contains(ref) && (only == null || only.contains(ref)) && (tags || !ref.isTag()) && (remotes || !ref.isRemote());
		}

		@Override
		public Set getRefs() {
			return shown;
		}

		/** The graph nodes of the shown refs and HEAD, where the layout starts. */
		@Override
		public Set collectRefs(RepoView state) {
			Set nodes = new LinkedHashSet();
			for (Object commit : getSelectedRefs(state)) {
				if (state.findEntry((Commit)commit) != null) {
					nodes.add(state.findEntry((Commit)commit));
				}
			}
			// In a path's Log the refs of commits that are not shown moved on to the nearest shown ancestor.
			Map refNodes = state.getRefMap();
			for (Branch ref : shown) {
				if (refNodes.get(ref) != null) {
					nodes.add(refNodes.get(ref));
				}
			}
			return nodes;
		}

		/** The commits of the shown refs and HEAD, where the walk starts. */
		@Override
		public Collection getSelectedRefs(RepoView state) {
			Set<Commit> commits = new LinkedHashSet<>();
			Set<Branch> refs = new HashSet<>();
			if (state.getSelected() != null && only == null) {
				commits.add(state.getSelected());
			}
			if (only == null) {
				commits.addAll(extra);
			}
			for (ResolvedRef entry : (Set<ResolvedRef>)state.getRefs()) {
				if (isShown(entry.getBranch())) {
					commits.add(entry.getCommit());
					refs.add(entry.getBranch());
				}
			}
			shown = refs;
			return commits;
		}

		@Override
		public boolean isAllowMerges() {
			return merges;
		}

		@Override
		public boolean isIncludeStashes() {
			return stashes;
		}

		@Override
		public boolean isIncludeTags() {
			return tags;
		}

		/** The graph nodes of the shown roots' commits (where a selection in the graph must be reachable from), and the hidden roots (negated). */
		@Override
		public GitRepo resolveRepo(RootSet baseRoots, LaneLimit limit, LinkIndex index) {
			Set visible = new HashSet();
			Set hiddenRoots = new HashSet();
			for (Object root : baseRoots.getItems()) {
				if (root instanceof NegatedRef) {
					hiddenRoots.add(((NegatedRef)root).getInner());
				} else if (graph != null) {
					for (Object commit : index.getForwardSet((Presenter)root)) {
						Object node = graph.query((order, commits) -> commits.findNode((Commit)commit, true));
						if (node != null) {
							visible.add(node);
						}
					}
				}
			}
			return new GitRepo(visible, hiddenRoots);
		}

		/** Every ref of the state (the lane limit of a graph cache is its state) with its commit, and the commits added as roots (a selected commit). */
		@Override
		protected void collectLinks(LaneLimit limit, LinkIndex index) {
			for (ResolvedRef entry : (Set<ResolvedRef>)((RepoView)limit).getRefs()) {
				index.link(RefIdentifier.of(entry.getBranch()), entry.getCommit(), null);
			}
			for (Object commit : getAdditionalRoots()) {
				index.link(CommitIdentifier.of((Commit)commit), (Commit)commit, null);
			}
		}

		@Override
		protected RootSet loadRoots(LaneLimit previousLimit, LogRootSettings settings) {
			return buildRoots(getRootSet(previousLimit), settings.getBaseRoots());
		}
	}

	/** The Log window runs without extensions: a composite of none, adding no refs and no actions. */
	static final class NoExtensions extends CompositeFilter implements BlobHandler, TreeHandler {
	}
}
