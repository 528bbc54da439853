package norterex;

import java.util.Collections;

/** A commit with its state in the repository, as shown in the branch browser's Commits group. */
public final class CommitState extends CommitEntry {
	private final Object state;

	public CommitState(Commit commit, Object state) {
		super(commit, Collections.emptyList(), 0, (CommitListing)state, Collections.emptyList(), Collections.emptyList());
		this.state = state;
	}

	public Object getState() {
		return state;
	}
}
