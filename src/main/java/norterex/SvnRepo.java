package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Subversion repository an SVN remote fetches from, shown and keyed by its URL.
 */
public final class SvnRepo {
	/** The repository kind of sessions on an SVN clone. */
	public static final String KIND = "svn";

	private final String url;

	public SvnRepo(@NotNull String url) {
		this.url = url;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SvnRepo && ((SvnRepo) obj).url.equals(url);
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}

	@Override
	public String toString() {
		return url;
	}
}
