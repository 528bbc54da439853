package norterex;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The application's stores and services as the jobs of one repository take them: git sessions on
 * the repository, the settings of settings.xml, the hosting accounts and their proxy.
 */
final class AppServices implements GitContext, BranchStore, ProjectStore, Handler {
	private static volatile SettingsContext settingsContext;
	private static HostInfo hosting;
	final GitEnvironment git;
	final RepositorySessionFactory operations;
	private final Supplier<Shell> window;
	private final Supplier<HostInfo> accounts;
	private final DependencyRegistry preferences;
	private final GraphSettings notifier;

	/** Services for the repository at root, whose dialogs open over window's shell. */
	AppServices(@NotNull File root, @NotNull Supplier<Shell> window, @NotNull Supplier<HostInfo> accounts, @NotNull DependencyRegistry preferences, @NotNull GraphSettings notifier) {
		this.git = LocalChangeActions.context(root);
		this.operations = new GitOperationFactory(git);
		this.window = window;
		this.accounts = accounts;
		this.preferences = preferences;
		this.notifier = notifier;
	}

	/** The settings the services read, set once by the main window. */
	static void init(@NotNull SettingsContext context) {
		settingsContext = context;
	}

	static SettingsContext settings() {
		return settingsContext;
	}

	/** The hosting accounts of the settings. */
	static synchronized HostInfo hosting() {
		if (hosting == null) {
			hosting = PreferencesContext.createHostInfo(settingsContext);
		}
		return hosting;
	}

	public GitSettings getTaskService() {
		return AppRuntime.get().getScheduler();
	}

	/** A task runner panel: a dialog over the window, laid out as a grid. */
	public TaskRunnerHandle getCommitStore() {
		return TaskRunnerHandle.create(new Shell(window.get(), SWT.DIALOG_TRIM | SWT.RESIZE), true);
	}

	public ConfigStore getRepositoryStore() {
		return settingsContext.getSettings().generalSettings();
	}

	public BranchStore getBranchStore() {
		return this;
	}

	public EnvironmentFactory getWorkspace() {
		return new EnvironmentFactory() {
			public GitEnvironment createGlobals(boolean cached, EdtContext context) {
				return git;
			}

			public GraphRequest createSession(ContentKey key, int depth, boolean cached, EdtContext context) {
				return new GraphRequest(key, git, operations, depth);
			}
		};
	}

	/** Window bounds by key, kept in settings.xml ("bounds." + key = "x,y,width,height"). */
	public com.miratra.common.gui.UiContext getUiContext() {
		SettingsStore bounds = settingsContext.getSettings().new Section("bounds");
		return new com.miratra.common.gui.UiContext() {
			public Rectangle getBounds(String key) {
				String value = bounds.getString(key, null);
				if (value == null) {
					return null;
				}
				String[] parts = value.split(",");
				return new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
			}

			public void setBounds(String key, Rectangle rectangle) {
				bounds.setString(key, rectangle.x + "," + rectangle.y + "," + rectangle.width + "," + rectangle.height);
			}
		};
	}

	public SettingsStore getSettingsStore() {
		return settingsContext.getSettings();
	}

	public DependencyRegistry getPreferences() {
		return preferences;
	}

	public ProjectStore getProjectStore() {
		return this;
	}

	public GraphSettings getNotifier() {
		return notifier;
	}

	public Handler getIdentity() {
		return this;
	}

	public ProxySettings getSession() {
		return accounts.get().getProxySettings();
	}

	/** The configured hosting accounts of the type (e.g. BitbucketAccount for "bitbucket"). */
	public Set findExtensions(String key, Class type) {
		Set found = new LinkedHashSet();
		for (Object account : accounts.get().getAccounts()) {
			if (type.isInstance(account)) {
				found.add(account);
			}
		}
		return found;
	}
}
