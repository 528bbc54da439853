package norterex;

import java.io.File;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Watches repositories: either the main window's list, refreshed when a watched directory changes,
 * or one JGit repository, whose config and shallow state it reads until it is shut down.
 */
public class RepoMonitor {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.repositories");

	@Nullable
	private final MainWindow.Projects projects;
	private final boolean force;
	@Nullable
	private final NotifierFactory notifier;
	@Nullable
	private final Repository repository;
	@Nullable
	private final FsOperations fs;
	private volatile boolean active = true;

	public RepoMonitor(@NotNull MainWindow.Projects projects, boolean force, @Nullable NotifierFactory notifier) {
		this.projects = projects;
		this.force = force;
		this.notifier = notifier;
		this.repository = null;
		this.fs = null;
	}

	private RepoMonitor(@NotNull Repository repository, @NotNull FsOperations fs) {
		this.projects = null;
		this.force = false;
		this.notifier = null;
		this.repository = repository;
		this.fs = fs;
	}

	@NotNull
	public static RepoMonitor create(@NotNull Repository repository, @NotNull MonitorOptions options, @NotNull FsOperations fs) {
		return new RepoMonitor(repository, fs);
	}

	/**
	 * A watched directory changed: the main window drops the paths that went away.
	 */
	public void refresh(@NotNull File dir) {
		LOG.debug("change in " + dir);
		if (active && projects != null) {
			projects.refresh(force, notifier);
		}
	}

	public boolean isActive() {
		return active && (repository == null || repository.getDirectory().isDirectory());
	}

	public boolean isAvailable() throws CommandException {
		return isActive() && fs != null && fs.isSupported();
	}

	/**
	 * True if the repository was cloned with limited depth.
	 */
	public boolean isShallow() throws CommandException {
		return new File(getRepository().getDirectory(), "shallow").isFile();
	}

	@NotNull
	public Repository getRepository() {
		if (repository == null) {
			throw new IllegalStateException("No repository monitored.");
		}
		return repository;
	}

	@NotNull
	public RepoConfig getConfigSession() {
		return new RepoConfig(getRepository().getConfig());
	}

	public void shutdown() {
		active = false;
	}
}
