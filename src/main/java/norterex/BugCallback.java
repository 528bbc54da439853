package norterex;

import java.util.List;

/** Receives the issues fetched from the tracker, on the UI thread. */
public interface BugCallback {
	void onBugs(List<BugEntry> bugs);
}
