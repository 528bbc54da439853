package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A status reported for a pull request's head (e.g. a build result), bound to the target commit
 * the pull request merges into.
 */
public final class ReviewBinding {
	private final CommitStatus entry;
	private final Commit target;

	private ReviewBinding(CommitStatus entry, Commit target) {
		this.entry = entry;
		this.target = target;
	}

	/** Null for the entries that are pull requests themselves. */
	@Nullable
	public static ReviewBinding of(@NotNull CommitStatus entry, @Nullable Commit target) {
		return PullRequestRecord.of(entry) != null ? null : new ReviewBinding(entry, target);
	}

	/** The head the status is reported for. */
	@NotNull
	public ObjectRef getBranch() {
		return entry.getRef();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ReviewBinding && entry.equals(((ReviewBinding) o).entry) && Objects2.equal(target, ((ReviewBinding) o).target);
	}

	@Override
	public int hashCode() {
		return entry.hashCode();
	}

	@Override
	public String toString() {
		return entry.getSource() + ": " + entry.getState().name().toLowerCase() + (target != null ? " (onto " + target.getName().substring(0, 7) + ")" : "");
	}
}
