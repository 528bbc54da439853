/*
 * Wraps an SVNKit URL in a value object; the private constructor leaves the static create method
 * as the only way to build one.
 */
package norterex;

import org.tmatesoft.svn.core.SVNURL;

/**
 * A location in an SVN repository.
 */
public final class SvnLocation {
	private final SVNURL url;

	private SvnLocation(SVNURL url) {
		this.url = url;
	}

	public static SvnLocation create(SVNURL url) {
		return new SvnLocation(url);
	}

	public SVNURL getUrl() {
		return url;
	}
}
