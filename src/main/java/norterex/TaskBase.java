package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Watches the files below a repository directory (Git's object store excepted) and reports the
 * changed files in batches: a change is collected for a short delay on the scheduler, then the
 * batch is passed to onFilesChanged on the settings' background queue. flush() reports the
 * collected changes of all running tasks at once, on the calling thread.
 */
abstract class TaskBase {
	private static final long DELAY_MILLIS = 300;
	private static final Set<TaskBase> RUNNING = ConcurrentHashMap.newKeySet();
	/** Preferences > Refresh's "Refresh file system also while NorteRex is in background"; null: its default (off). */
	static volatile ConfigStore preferences;
	/** No window of the program is active: from the display's Deactivate until its next Activate. */
	static volatile boolean background;

	private final RepoPath path;
	private final Scheduler scheduler;
	private final GitSettings store;
	private final Set<File> pending = new LinkedHashSet<>();
	private final Map<WatchKey, Path> directories = new ConcurrentHashMap<>();
	private WatchService watcher;

	TaskBase(@NotNull File root, @NotNull RepoPath path, @NotNull ConfigSource config, @NotNull Scheduler scheduler, @NotNull GitSettings store) {
		this.path = path;
		this.scheduler = scheduler;
		this.store = store;
	}

	protected abstract void onFilesChanged(Set files);

	/** Starts watching the directory (at this task's path below it). */
	void start(@NotNull File directory) {
		try {
			watcher = FileSystems.getDefault().newWatchService();
			register(new File(directory, path.getOsPath()).toPath());
		}
		catch (IOException ex) {
			return;
		}
		RUNNING.add(this);
		final Thread thread = new Thread(this::watch, "File monitor " + directory);
		thread.setDaemon(true);
		thread.start();
	}

	void cancel() {
		RUNNING.remove(this);
		synchronized (pending) {
			pending.clear();
		}
		if (watcher != null) {
			try {
				watcher.close();
			}
			catch (IOException ignored) {
			}
		}
	}

	/** Reports the changes collected so far by every running task now. */
	static void flush() {
		for (TaskBase task : RUNNING) {
			task.deliver();
		}
	}

	/** Changes wait while the program is in background, unless the Preferences refresh then; flush reports them on its activation. */
	static boolean waiting() {
		return background && (preferences == null || !preferences.isRefreshInBackground());
	}

	private void register(Path root) throws IOException {
		Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				if (dir.endsWith(".git/objects")) {
					return FileVisitResult.SKIP_SUBTREE;
				}
				directories.put(dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY), dir);
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFileFailed(Path file, IOException exc) {
				return FileVisitResult.CONTINUE;
			}
		});
	}

	private void watch() {
		try {
			while (true) {
				final WatchKey key = watcher.take();
				final Path dir = directories.get(key);
				for (WatchEvent<?> event : key.pollEvents()) {
					if (dir == null) {
						continue;
					}
					if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
						add(dir.toFile());
						continue;
					}
					final Path child = dir.resolve((Path)event.context());
					if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE && Files.isDirectory(child)) {
						try {
							register(child);
						}
						catch (IOException ignored) {
						}
					}
					add(child.toFile());
				}
				if (!key.reset()) {
					directories.remove(key);
				}
			}
		}
		catch (InterruptedException | ClosedWatchServiceException ex) {
			// cancelled
		}
	}

	private void add(File file) {
		synchronized (pending) {
			final boolean first = pending.isEmpty();
			pending.add(file);
			if (first) {
				scheduler.schedule(() -> store.schedule(() -> {
					if (!waiting()) {
						deliver();
					}
				}), DELAY_MILLIS);
			}
		}
	}

	private void deliver() {
		final Set<File> files;
		synchronized (pending) {
			if (pending.isEmpty() || !RUNNING.contains(this)) {
				return;
			}
			files = new LinkedHashSet<>(pending);
			pending.clear();
		}
		onFilesChanged(files);
	}
}
