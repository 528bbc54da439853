package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a remote entry together with its branches and, for SVN remotes,
 * the SVN repository.
 */
public final class UrlEntry implements ChangeEvent {

	private final RemoteId entry;
	private final SvnRepo config;
	private final Set urls;

	public UrlEntry(@NotNull RemoteId entry,
			@NotNull Set urls) {
		// Only SVN remotes carry a repository; for every other remote this stays null.
		this.config = (entry instanceof SvnRemote) ? entry.asSvnRemote().getSvnRepo() : null;
		this.entry = entry;
		this.urls = urls;
	}

	@Override
	public String toString() {
		return "[urlEntry=" + entry + "]";
	}

	/**
	 * @see ChangeEvent
	 */
	@SuppressWarnings("null")
	@Override
	@NotNull public String getRemoteName() {
		return Assertions.notNull(entry).getName();
	}

	public RemoteKey getKey() {

		// The key is the SVN repository text for SVN remotes, otherwise the remote name.
		return new RemoteKey(
			(config != null)
				? config.toString()
				: entry.getName());
	}

	/**
	 * @return the name and URL of this instance.
	 */
	public String getDisplayName() {

		// For example, remote "origin" gives "origin (" plus its display URL plus ")". Sorting and
		// the picker both use this text.
		return getName() + " (" + getUrl() + ")";
	}

	/**
	 * @return the remote entry
	 */
	@NotNull public RemoteId getEntry() {
		@SuppressWarnings("null")
		@NotNull RemoteId result = entry;
		return result;
	}

	/**
	 * @return unmodifiable view of the set
	 */
	@NotNull public Set getUrls() {
		// This is a read-only view, so later changes to the set passed to the constructor still
		// show through.
		@NotNull Set result = Collections.unmodifiableSet(urls);
		return result;
	}

	/**
	 * @return the name of the remote
	 */
	@NotNull public String getName() {
		@SuppressWarnings("null")
		@NotNull String result = entry.getName();
		return result;
	}

	/**
	 * @return the URL of the remote
	 */
	@NotNull public String getUrl() {

		@SuppressWarnings("null")
		@NotNull String result = entry.getUrl().toText(false);
		return result;
	}

	/**
	 * @return the Subversion connection data, or {@code null}
	 */
	public SvnRepo getConfig() {
		return config;
	}

	/**
	 * A remote that is neither Git nor SVN returns false from both of these checks.
	 */
	public boolean isRefEntry() {
		return entry instanceof GitRemote;
	}

	public boolean isGroupEntry() {
		return entry instanceof SvnRemote;
	}
}
