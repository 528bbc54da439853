/*
 * Clears JGit's repository cache and requests garbage collection, logging the used heap before and
 * after in whole kilobytes.
 */
package norterex;

import org.eclipse.jgit.lib.RepositoryCache;

/** Frees cached resources: JGit's open repositories, then unreferenced memory. */
public final class ResourceCleaner {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.resources");

	private ResourceCleaner() {
	}

	public static void cleanUp() {
		Runtime runtime = Runtime.getRuntime();
		// Measured before clearing, so the log compares both states; e.g. 2,560,000 bytes shows as
		// 2500 KB.
		long used = runtime.totalMemory() - runtime.freeMemory();
		RepositoryCache.clear();
		System.gc();
		LOG.info("Resources cleaned up, memory used " + used / 1024 + " KB -> " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " KB");
	}
}
