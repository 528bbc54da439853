/*
 * Asks the live-checking scheduler for a status right away and logs counts of uncommitted,
 * untracked and conflicting paths for its root.
 */
package norterex;

import org.eclipse.jgit.api.Status;
import org.jetbrains.annotations.NotNull;

/** Debug: reads the repository status now and logs what the live check finds. */
final class DebugLiveCheckAction extends ActionBase {
	private final LiveCheckingScheduler scheduler;

	DebugLiveCheckAction(@NotNull LiveCheckingScheduler scheduler) {
		super("Live Check");
		this.scheduler = scheduler;
	}

	@Override
	protected void perform() {
		Logger2 log = LoggerFactory.get("norterex.debug");
		try {
			Status status = scheduler.check();
			log.info("live check of " + scheduler.getRoot() + ": " + status.getUncommittedChanges().size() + " uncommitted, "
					+ status.getUntracked().size() + " untracked, " + status.getConflicting().size() + " conflicting");
		}
		catch (Exception ex) {
			log.warn("live check of " + scheduler.getRoot() + " failed", ex);
		}
		// Runs after success and failure alike, so every manual check ends with a default-scope
		// refresh being scheduled.
		scheduler.schedule(RefreshScope.DEFAULT);
	}
}
