/*
 * Holds how long the exact and inexact rename passes took and the untracked and missing file
 * counts, shown only as one line of text, e.g. "exact 3ms, inexact 40ms (2 untracked, 1 missing)".
 */
package norterex;

/**
 * Times and counts of one rename detection.
 */
public final class RenameStatistics {
	private final long exactMillis;
	private final long inexactMillis;
	private final long untrackedCount;
	private final long missingCount;

	public RenameStatistics(long exactMillis, long inexactMillis, long untrackedCount, long missingCount) {
		this.exactMillis = exactMillis;
		this.inexactMillis = inexactMillis;
		this.untrackedCount = untrackedCount;
		this.missingCount = missingCount;
	}

	@Override
	public String toString() {
		return "exact " + exactMillis + "ms, inexact " + inexactMillis + "ms (" + untrackedCount + " untracked, " + missingCount + " missing)";
	}
}
