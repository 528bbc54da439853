/*
 * A daemon watcher thread drains one JDK watch service. For each directory key it records changed
 * paths for repositories being refreshed, registers new directories and queues one refresh of the
 * key's root. Each directory under a root has its own key, and all of them share one Watch. Owners
 * schedule roots under a lock, and a root is unwatched when its last owner lets go; closing the
 * service ends the thread.
 */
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Watches the directories of open repositories and has RepositoryRefresh refresh a repository when
 * files in it change. Ignored directories (the filter, the watch's), the application and temp
 * directories and the service's own files (name prefix) are never reported. As the refresh registry
 * of the post-command refresh it collects the paths that change in a repository while it is
 * refreshed.
 */
public final class TriggerService implements FileSystemWatcher, WatchScheduler, RefreshRegistry {
	/**
	 * Shared by every directory key registered under the root, so an event in any subdirectory
	 * leads back to the root to refresh.
	 */
	private record Watch( File root, PathMatcher excluded ) {
	}

	private final WatchService watchService;
	private final File appDirectory;
	private final File tempDirectory;
	private final IgnoredDirectoryFilter filter;
	private final String prefix;
	private final GitSettings runnableQueue;
	/**
	 * Concurrent because the watcher thread adds and removes keys while callers watch and unwatch.
	 */
	private final Map<WatchKey, Watch> watches = new ConcurrentHashMap<>();
	private final MultiMap<WatchOwner, File> scheduled = MultiMap.create();
	/** Per scheduled root: the owners that currently schedule it. */
	private final Map<File, Set<WatchOwner>> owners = new HashMap<>();
	/** Per repository directory being refreshed: the paths seen changing since beginRefresh. */
	private final Map<File, Set<RefreshEntry>> refreshing = new ConcurrentHashMap<>();
	/**
	 * Volatile so the watcher thread sees a change made on another thread.
	 */
	private volatile boolean logEvents;

	private TriggerService( WatchService watchService, @Nullable File appDirectory, @NotNull File tempDirectory, @NotNull IgnoredDirectoryFilter filter, @NotNull String prefix, @NotNull GitSettings runnableQueue ) {
		this.watchService = watchService;
		this.appDirectory = appDirectory;
		this.tempDirectory = tempDirectory;
		this.filter = filter;
		this.prefix = prefix;
		this.runnableQueue = runnableQueue;
	}

	@NotNull
	public static TriggerService create( @Nullable File appDirectory, @NotNull File tempDirectory, @NotNull IgnoredDirectoryFilter filter, @NotNull String prefix, @NotNull GitSettings runnableQueue ) throws IOException {
		final TriggerService service = new TriggerService( FileSystems.getDefault().newWatchService(), appDirectory, tempDirectory, filter, prefix, runnableQueue );
		// Daemon thread, so it does not hold the JVM open; it ends when close makes take fail.
		final Thread thread = new Thread( service::loop, prefix + "watcher" );
		thread.setDaemon( true );
		thread.start();
		return service;
	}

	@Override
	public void watch( @NotNull File root, @NotNull PathMatcher excluded ) {
		register( root.toPath(), new Watch( root, excluded ) );
	}

	@Override
	public void unwatch( @NotNull File root ) {
		// Scans all keys because a root has one key per watched directory; cancel stops further
		// events for each.
		watches.entrySet().removeIf( entry -> {
			if( !entry.getValue().root().equals( root ) ) {
				return false;
			}
			entry.getKey().cancel();
			return true;
		} );
	}

	@Override
	public synchronized void schedule( @NotNull File root, @NotNull WatchOwner owner ) {
		scheduled.put( owner, root );
		owners.computeIfAbsent( root, key -> new HashSet<>() ).add( owner );
	}

	@Override
	public synchronized void unschedule( @NotNull File root, @NotNull WatchOwner owner ) {
		scheduled.remove( owner, root );
		// Example: owners A and B schedule a root; unscheduling A leaves {B} and keeps the watch,
		// while unscheduling B empties the set and unwatches. A root without owners counts as
		// released.
		if( release( root, owner ) ) {
			unwatch( root );
		}
	}

	/** Drops the owner of the root; whether no owner schedules the root any longer. */
	private boolean release( @NotNull File root, @NotNull WatchOwner owner ) {
		final Set<WatchOwner> rootOwners = owners.get( root );
		if( rootOwners != null ) {
			rootOwners.remove( owner );
			if( !rootOwners.isEmpty() ) {
				return false;
			}
			owners.remove( root );
		}
		return true;
	}

	@Override
	public synchronized void unscheduleAll( @NotNull WatchOwner owner ) {
		scheduled.removeAll( owner ).forEach( root -> {
			if( release( root, owner ) ) {
				unwatch( root );
			}
		} );
	}

	@Override
	public void beginRefresh( @NotNull Repository repository ) {
		// putIfAbsent keeps paths already collected when a refresh of the same repository begins
		// again before they were taken.
		refreshing.putIfAbsent( repository.getDirectory(), ConcurrentHashMap.newKeySet() );
	}

	@Override
	public Set takePendingPaths( @NotNull Repository repository ) {
		final Set<RefreshEntry> paths = refreshing.remove( repository.getDirectory() );
		// An earlier refresh of a repository still watched may have taken its paths: none pending then; null only once it is no longer watched
		return paths != null || watches.values().stream().noneMatch( watch -> watch.root().equals( repository.getDirectory() ) ) ? paths : ConcurrentHashMap.newKeySet();
	}

	/** Whether any directory is watched. */
	@Override
	public boolean hasFileMonitor() {
		return !watches.isEmpty();
	}

	/** Debug: logs every file event while on. */
	public void setLogEvents( boolean logEvents ) {
		this.logEvents = logEvents;
	}

	public boolean isLogEvents() {
		return logEvents;
	}

	/** Debug: logs the watched roots and how many directories each has watched. */
	public void logState() {
		// Counts directory keys per root, and the TreeMap sorts the roots; e.g. a root with one
		// watched subdirectory gives 2.
		final Map<File, Integer> counts = new java.util.TreeMap<>();
		for( Watch watch : watches.values() ) {
			counts.merge( watch.root(), 1, Integer::sum );
		}
		LoggerFactory.get( "norterex.trigger" ).info( "watched roots (directories): " + counts );
	}

	public void close() throws IOException {
		watchService.close();
	}

	private boolean isExcluded( @NotNull Path dir ) {
		// Path.startsWith compares whole name elements, so /tmpdir is not inside /tmp; a null
		// appDirectory is not checked.
		return dir.startsWith( tempDirectory.toPath() ) || (appDirectory != null && dir.startsWith( appDirectory.toPath() ));
	}

	private void register( @NotNull Path start, @NotNull Watch watch ) {
		final var ignored = filter.createMatcher( watch.root().toPath() );
		try {
			Files.walkFileTree( start, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult preVisitDirectory( Path dir, BasicFileAttributes attrs ) throws IOException {
					// Skipping the subtree leaves every directory below an excluded one
					// unregistered too.
					if( isExcluded( dir ) || ignored.matches( dir ) || watch.excluded().matches( dir ) ) {
						return FileVisitResult.SKIP_SUBTREE;
					}
					watches.put( dir.register( watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY ), watch );
					return FileVisitResult.CONTINUE;
				}
			} );
		} catch( IOException exc ) {
			// An I/O failure ends the walk: directories registered before it stay watched, later
			// ones are not, and nothing is rethrown.
			LoggerFactory.get( "norterex.trigger" ).warn( "could not watch " + start + ": " + exc.getMessage() );
		}
	}

	private void loop() {
		try {
			while( true ) {
				final WatchKey key = watchService.take();
				// Null when unwatch removed the key after its events were queued; those events are
				// dropped, but the key is still reset.
				final Watch watch = watches.get( key );
				boolean changed = false;
				for( WatchEvent<?> event : key.pollEvents() ) {
					// Overflow events have no Path context and are skipped.
					if( watch == null || !(event.context() instanceof Path) ) {
						continue;
					}
					final Path path = ((Path)key.watchable()).resolve( (Path)event.context() );
					if( logEvents ) {
						LoggerFactory.get( "norterex.trigger" ).info( event.kind().name() + " " + path );
					}
					// Only the file name is tested, and only after logging, so the service's own
					// files still appear in the debug log but trigger nothing.
					if( path.getFileName().toString().startsWith( prefix ) ) {
						continue;
					}
					// Each repository being refreshed that contains the path gets it relative to
					// its directory with '/' separators, e.g. /repo/src/A.java under /repo becomes
					// src/A.java.
					refreshing.forEach( ( dir, paths ) -> {
						if( path.startsWith( dir.toPath() ) ) {
							paths.add( new RefreshEntry( RepoPath.of( dir.toPath().relativize( path ).toString().replace( File.separatorChar, '/' ) ), RefreshKind.SHALLOW ) );
						}
					} );
					if( event.kind() == StandardWatchEventKinds.ENTRY_CREATE && Files.isDirectory( path ) ) {
						// New directories are registered so that files created in them are
						// reported.
						register( path, watch );
					}
					changed = true;
				}
				// reset fails once the key is no longer valid, e.g. when its directory was
				// deleted; the dead key is then dropped.
				if( !key.reset() ) {
					watches.remove( key );
				}
				// One refresh per key batch rather than per event. changed is set only when watch
				// was found, so watch is not null in the task. Flush runs at once unless
				// TaskBase.waiting() is true.
				if( changed ) {
					runnableQueue.schedule( () -> {
						RepositoryRefresh.schedule( watch.root(), RefreshScope.DEFAULT );
						if( !TaskBase.waiting() ) {
							RepositoryRefresh.flush();
						}
					} );
				}
			}
		} catch( InterruptedException | ClosedWatchServiceException exc ) {
			// service closed
		}
	}
}
