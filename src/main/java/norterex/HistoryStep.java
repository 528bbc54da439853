package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit of a loaded history with its first and second parent (null when absent). */
public final class HistoryStep {
	private final Commit commit;
	private final Commit firstParent;
	private final Commit secondParent;

	public HistoryStep(@NotNull Commit commit, @Nullable Commit firstParent, @Nullable Commit secondParent) {
		this.commit = commit;
		this.firstParent = firstParent;
		this.secondParent = secondParent;
	}

	@NotNull
	public Commit getCommit() {
		return commit;
	}

	@Nullable
	public Commit getFirstParent() {
		return firstParent;
	}

	@Nullable
	public Commit getSecondParent() {
		return secondParent;
	}
}
