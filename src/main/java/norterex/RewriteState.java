package norterex;

import org.jetbrains.annotations.NotNull;

/** A rewrite under way: its history, whose head follows the rewrite. */
public final class RewriteState {
	private final History history;

	public RewriteState(@NotNull History history) {
		this.history = history;
	}

	@NotNull
	public History getHistory() {
		return history;
	}
}
