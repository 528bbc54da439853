package norterex;

import org.jetbrains.annotations.NotNull;

/** A submodule of a repository: its name in .gitmodules and its path in the work tree. */
public final class Submodule {
	private final String name;
	private final RepoPath path;
	private final String url;
	final boolean registered;
	final boolean checkedOut;
	final boolean active;

	Submodule(@NotNull String name, @NotNull RepoPath path, String url, boolean registered, boolean checkedOut, boolean active) {
		this.name = name;
		this.path = path;
		this.url = url;
		this.registered = registered;
		this.checkedOut = checkedOut;
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public RepoPath getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return path.toString();
	}
}
