/*
 * The load method builds the cache's root node from its path. For each request, scan first drops
 * every cached entry at or below the request's directory. It then walks the disk again with
 * collect, which re-adds an entry for each path it visits.
 */
package norterex;

import java.io.File;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Scans a local file cache on disk. A FULL request refreshes everything below its path, a LOCAL
 * one the path and its direct children. Admin directories are skipped, nested repositories too
 * unless the scan reaches into submodules.
 */
final class DefaultScanBackend implements ScanBackend {
	@NotNull
	@Override
	public Object load(@NotNull FileCacheBase cache) {
		return new RootNode(CachedFileEntry.create(cache.getPath(), RepoPath.ROOT, (CacheOwner) cache));
	}

	@Override
	public void scan(@NotNull FileCacheBase cache, @NotNull Collection<ScanRequest> requests, @NotNull EntryRefresher refresher, @NotNull ScanFlags flags, @NotNull StatusSink sink) {
		final RootNode root = (RootNode) cache.getRoot();
		// One refresh handle serves all requests and is closed after the last one, even when a
		// request throws.
		try (RefreshHandle handle = refresher.acquire(cache)) {
			for (ScanRequest request : requests) {
				sink.setStatus("Scanning " + cache.getPath() + (request.getPath().isRoot() ? "" : "/" + request.getPath()));
				final File directory = handle.getSource().getFile(request.getPath());
				// The trailing separator makes a/b match a/b/c but not a/bc.
				final String prefix = directory.getPath() + File.separator;
				root.getCache().removeIf(entry -> {
					final String path = ((EntryBase) entry).getFile().getPath();
					return path.equals(directory.getPath()) || path.startsWith(prefix);
				});
				// FULL passes an unlimited depth; any other mode passes 1, so collect adds the
				// path and only its direct children.
				collect(root, request.getPath(), request.getMode() == ScanMode.FULL ? Integer.MAX_VALUE : 1, handle.getSource(), flags);
			}
		}
	}

	/**
	 * Depth drops by one per level; at depth 0 the entry is still added but its directory is not
	 * listed.
	 */
	private static void collect(RootNode root, RepoPath path, int depth, RefreshSource source, ScanFlags flags) {
		final EntryBase entry = EntryBase.refresh(path, FileKind.NONE, source, new EntryFactory(root.getEntry()));
		root.getCache().add(entry);
		// File.list also returns null for an unreadable directory, which ends the walk there as
		// for a plain file.
		final String[] names = entry.getKind() == FileKind.DIR && depth > 0 ? entry.getFile().list() : null;
		if (names == null) {
			return;
		}
		for (String name : names) {
			final File file = new File(entry.getFile(), name);
			// A child holding a .git entry is a nested repository and is skipped entirely, not
			// even added, unless INTO_SUBMODULES is set.
			if (name.equals(".git") || !flags.contains(ScanFlags.INTO_SUBMODULES) && new File(file, ".git").exists()) {
				continue;
			}
			collect(root, RepoPath.child(path, name), depth - 1, source, flags);
		}
	}
}
