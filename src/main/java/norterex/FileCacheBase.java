package norterex;

import java.io.File;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A cache of the file entries below a directory. Its backend loads the root and scans the
 * requested paths; a scan reaches into submodules when the cache was made so.
 */
public abstract class FileCacheBase implements CacheOwner {
	private final File rootDir;
	private final File directory;
	private final ScanBackend backend;
	private final boolean scanIntoSubmodules;
	private volatile Object root;

	protected FileCacheBase(@NotNull File rootDir, @NotNull File directory, @NotNull ScanBackend backend, boolean scanIntoSubmodules) {
		this.rootDir = rootDir;
		this.directory = directory;
		this.backend = backend;
		this.scanIntoSubmodules = scanIntoSubmodules;
	}

	@NotNull
	public File getPath() {
		return directory;
	}

	/** The root the backend loaded last; loaded on first use. */
	public Object getRoot() {
		if (root == null) {
			reload();
		}
		return root;
	}

	public void reload() {
		root = backend.load(this);
	}

	public void scan(@NotNull Collection<ScanRequest> requests, @NotNull EntryRefresher refresher, @NotNull ScanCallback callback, @NotNull ScanFlags flags, @NotNull StatusSink sink) {
		backend.scan(this, requests, refresher, scanIntoSubmodules ? flags.with(ScanFlags.INTO_SUBMODULES) : flags, sink);
		callback.onScanFinished();
	}
}
