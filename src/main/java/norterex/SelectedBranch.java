package norterex;

/** A selected commit row of the log graph that carries refs (branches, tags). */
public interface SelectedBranch extends CommitRow {
	default Commit getCommit() {
		return getRef();
	}
}
