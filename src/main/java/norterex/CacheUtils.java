package norterex;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Loads file caches from the disk. */
final class CacheUtils {
	private CacheUtils() {
	}

	/** Scans each cache; finished gets the caches whose scan completed, failed the errors. */
	static void load(@NotNull Set<LocalFileCache> caches, @NotNull Map<LocalFileCache, Boolean> finished, @NotNull Map<LocalFileCache, RuntimeException> failed) {
		for (LocalFileCache cache : caches) {
			try {
				cache.refreshLocal(StatusSink.SILENT, () -> finished.put(cache, Boolean.TRUE));
			}
			catch (RuntimeException e) {
				failed.put(cache, e);
			}
		}
	}
}
