package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The results of a refresh, per root, read from the status roots it was given. */
public final class Statuses {
	/** A root to refresh; the refresh sets its result. */
	public static final class Root {
		private final RepoPath path;
		private volatile Result result;

		public Root(@NotNull RepoPath path) {
			this.path = path;
		}

		@NotNull
		public RepoPath getPath() {
			return path;
		}

		@Nullable
		public Result getResult() {
			return result;
		}

		void setResult(@NotNull Result result) {
			this.result = result;
		}
	}

	private final Map<RepoPath, Result> results = new HashMap<>();

	private Statuses() {
	}

	@NotNull
	public static Statuses of(@NotNull Collection roots) {
		Statuses statuses = new Statuses();
		for (Root root : (Collection<Root>) roots) {
			statuses.results.put(root.getPath(), root.getResult());
		}
		return statuses;
	}

	/** The result of the root at path; null if it was not refreshed. */
	@Nullable
	public Result get(@NotNull RepoPath path) {
		return results.get(path);
	}
}
