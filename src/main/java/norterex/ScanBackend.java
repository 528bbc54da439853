package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** Loads the root of a file cache and scans the requested paths of it. */
public interface ScanBackend {
	@NotNull
	Object load(@NotNull FileCacheBase cache);

	void scan(@NotNull FileCacheBase cache, @NotNull Collection<ScanRequest> requests, @NotNull EntryRefresher refresher, @NotNull ScanFlags flags, @NotNull StatusSink sink);
}
