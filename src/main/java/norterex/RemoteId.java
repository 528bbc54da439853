package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A remote a repository pushes to or fetches from.
 */
public interface RemoteId {

	@NotNull
	String getName();

	@NotNull
	UrlBuilder getUrl();

	default boolean isGitRemote() {
		return this instanceof GitRemote;
	}

	@NotNull
	default GitRemote asGitRemote() {
		return (GitRemote) this;
	}

	default boolean isSvnRemote() {
		return this instanceof SvnRemote;
	}

	@NotNull
	default SvnRemote asSvnRemote() {
		return (SvnRemote) this;
	}

	/** Whether it is a configured [remote] section, one that can be renamed. */
	default boolean isGroupEntry() {
		return isGitRemote();
	}
}
