/*
 * Pairs a branch with the commit it resolves to, as an immutable value whose equality and hash
 * cover both fields, so it can serve as a set or map key.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A ref and the commit it resolves to.
 */
public class ResolvedRef {

	@NotNull
	private final Commit commit;
	@NotNull
	private final Branch branch;

	public ResolvedRef(@NotNull Commit commit, @NotNull Branch branch) {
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

	/**
	 * Returns the same branch as getBranch.
	 */
	@NotNull
	public Branch getRef() {
		return branch;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ResolvedRef && commit.equals(((ResolvedRef) o).commit) && branch.equals(((ResolvedRef) o).branch);
	}

	@Override
	public int hashCode() {
		return Objects.hash(commit, branch);
	}

	@Override
	public String toString() {
		// Prints the branch, a space, then the commit's name().
		return branch + " " + commit.name();
	}
}
