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
import java.lang.reflect.Proxy;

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
final class LogWindowContext {
	private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "log-window-timer");
		thread.setDaemon(true);
		return thread;
	});
	private final File root;
	private final GitContext2 git;
	private final OperationFactory2 operations;
	private final List<RepositoryListener> listeners = new CopyOnWriteArrayList<>();
	/** The stored settings of each repository root the Log windows show, and the open windows. */
	private static final RootSettingsMap ROOTS = new RootSettingsMap();
	private static final Map<File, List<LogView>> WINDOWS = new ConcurrentHashMap<>();
	private static final Map<String, String> PANEL_PREFS = new ConcurrentHashMap<>();
	private static final Map<String, String> VALUES = new ConcurrentHashMap<>();
	private static volatile boolean alternativeLayout;
	private final DependencyTracker dependencies = new DependencyTracker();
	private final GraphSettings graphSettings = new GraphSettings();
	private final CommitHistory commitHistory = new CommitHistory();
	private final Map<String, com.miratra.q.gui.Window> windows = new ConcurrentHashMap<>();

	LogWindowContext(File root, GitContext2 git) {
		this.root = root;
		this.git = git;
		this.operations = new GitOperationFactory(git);
	}

	/**
	 * The repository context a LogView takes: the getters of this class answer; the few getters
	 * the Log window never calls are refused by name.
	 */
	RepositoryContext asRepositoryContext() {
		return (RepositoryContext)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {RepositoryContext.class}, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.invoke(this, args);
			}
			try {
				return getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(this, args);
			} catch (NoSuchMethodException e) {
				throw new UnsupportedOperationException("The Log window has no " + method.getName());
			} catch (java.lang.reflect.InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	public File getFile() {
		return root;
	}

	public String getName() {
		return root.getName();
	}

	/** The Log window's Output tab logs the git commands it runs. */
	public SessionOptions getOutputOptions() {
		return new SessionOptions() {
			public boolean isLogEnabled() {
				return true;
			}

			public boolean isShowFilePrefix() {
				return false;
			}
		};
	}

	/** Sessions on the repository (and its submodules, by depth). */
	public EnvironmentFactory getHistory() {
		return new EnvironmentFactory() {
			public GitContext2 createGlobals(boolean cached, EdtContext context) {
				return git;
			}

			public GraphRequest createSession(ContentKey key, int depth, boolean cached, EdtContext context) {
				return new GraphRequest(key, git, operations, depth);
			}
		};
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
	public ContentSource2 getItemTree() {
		return new ContentSource2() {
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
		return new FileRepositoryFactory(root);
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

	/*
	 * The Log window hands these on to the commit, blame and history menu handlers and the files
	 * panel, which read them only for actions not wired yet: none is kept.
	 */
	public RepositoryState getCache() {
		return null;
	}

	public ServerContext getDiffCache() {
		return null;
	}

	public GitContext getLockFile() {
		return null;
	}

	public SelectionModel getStatus() {
		return null;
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
				WINDOWS.computeIfAbsent(directory, d -> new CopyOnWriteArrayList<>()).add(view);
			}

			public void unregister(File directory, LogView view) {
				WINDOWS.getOrDefault(directory, new ArrayList<>()).remove(view);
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
			return nodes;
		}

		/** The commits of the shown refs and HEAD, where the walk starts. */
		@Override
		public Collection getSelectedRefs(RepoView state) {
			Set<Commit> commits = new LinkedHashSet<>();
			Set<Branch> refs = new HashSet<>();
			if (state.getHead() != null && only == null) {
				commits.add(state.getHead());
			}
			for (RefEntry2 entry : (Set<RefEntry2>)state.getRefs()) {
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

		/** The shown roots, and the hidden ones (negated). */
		@Override
		public GitRepo resolveRepo(RootSet baseRoots, LaneLimit limit, LinkIndex index) {
			Set visible = new HashSet();
			Set hiddenRoots = new HashSet();
			for (Object root : baseRoots.getItems()) {
				if (root instanceof NegatedRef) {
					hiddenRoots.add(((NegatedRef)root).getInner());
				} else {
					visible.add(root);
				}
			}
			return new GitRepo(visible, hiddenRoots);
		}

		/** Every ref of the state (the lane limit of a graph cache is its state) with its commit. */
		@Override
		protected void collectLinks(LaneLimit limit, LinkIndex index) {
			for (RefEntry2 entry : (Set<RefEntry2>)((RepoView)limit).getRefs()) {
				index.link(RefIdentifier.of(entry.getBranch()), entry.getCommit(), null);
			}
		}

		@Override
		protected RootSet loadRoots(LaneLimit previousLimit, LogRootSettings settings) {
			return buildRoots(getRootSet(previousLimit), settings.getBaseRoots());
		}
	}

	/** The Log window runs without extensions: they add no refs and no actions. */
	static final class NoExtensions implements BlobHandler, TreeHandler {
		@Override
		public void apply(ActionCallback callback) {
		}

		@Override
		public List filter(List references, Set requests, GraphRequest graph) {
			return Collections.emptyList();
		}

		@Override
		public void collect(List actions, ItemCollector collector) {
		}
	}
}
