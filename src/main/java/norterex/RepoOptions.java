package norterex;

/** How a repository's ignore rules are read. */
public final class RepoOptions {
	private static final RepoOptions DEFAULTS = new RepoOptions(true);

	final boolean nestedIgnoreFiles;

	RepoOptions(boolean nestedIgnoreFiles) {
		this.nestedIgnoreFiles = nestedIgnoreFiles;
	}

	/** .gitignore files of every directory are read. */
	public static RepoOptions defaults() {
		return DEFAULTS;
	}
}
