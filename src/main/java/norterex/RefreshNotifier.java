/*
 * Collects per-thread trace lines of refreshes and writes them as one debug message on flush; each
 * thread sees and flushes only its own entries.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Traces the refreshes a command causes: collected per thread, logged together on flush. */
public final class RefreshNotifier {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.refresh.trace");
	private static final ThreadLocal<List<String>> PENDING = ThreadLocal.withInitial(ArrayList::new);

	private RefreshNotifier() {
	}

	public static void fireRefresh(File file, RefreshKind kind) {
		PENDING.get().add(kind + " " + file);
	}

	public static void flush() {
		List<String> pending = PENDING.get();
		if (!pending.isEmpty()) {
			LOG.debug("Refreshing " + pending.size() + " path(s): " + pending);
			// Cleared only after logging, so the next flush starts fresh and an empty list logs
			// nothing.
			pending.clear();
		}
	}
}
