package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The remote ref a pushed branch goes to, e.g. "refs/for/main" for a review.
 */
public final class PushTarget {
	@NotNull
	private final String ref;

	private PushTarget(@NotNull String ref) {
		this.ref = ref;
	}

	@NotNull
	public static PushTarget forRef(@NotNull String ref) {
		return new PushTarget(ref);
	}

	@NotNull
	public String getRef() {
		return ref;
	}

	@Override
	public String toString() {
		return ref;
	}
}
