package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A root shown in the graph (a ref, remote, commit or its negation): its name and its URL, which
 * identifies it. Implementations give the URL as getUrl or getUri.
 */
public interface Presenter {
	@NotNull String getName();

	default @NotNull String getUrl() {
		return getUri();
	}

	default @NotNull String getUri() {
		return getName();
	}

	/** The identity of the root in stored presets. */
	default @NotNull String getKey() {
		return getUrl();
	}
}
