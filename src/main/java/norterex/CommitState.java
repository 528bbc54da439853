package norterex;

/** A commit with its state in the repository, as shown in the branch browser. */
public final class CommitState {
	private final Commit commit;
	private final Object state;

	public CommitState(Commit commit, Object state) {
		this.commit = commit;
		this.state = state;
	}

	public Commit getCommit() {
		return commit;
	}

	public Object getState() {
		return state;
	}
}
