package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A ref and the commit it resolves to.
 */
public class RefEntry2 {

	@NotNull
	private final Commit commit;
	@NotNull
	private final Branch branch;

	public RefEntry2(@NotNull Commit commit, @NotNull Branch branch) {
		this.commit = commit;
		this.branch = branch;
	}

	@NotNull
	public Commit getCommit() {
		return commit;
	}

	@NotNull
	public Branch getBranch() {
		return branch;
	}

	@NotNull
	public Branch getRef() {
		return branch;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RefEntry2 && commit.equals(((RefEntry2) o).commit) && branch.equals(((RefEntry2) o).branch);
	}

	@Override
	public int hashCode() {
		return Objects.hash(commit, branch);
	}

	@Override
	public String toString() {
		return branch + " " + commit.name();
	}
}
