package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git remote (as opposed to an SVN one). The default remote is the one branches are pushed to
 * when nothing else is configured.
 */
public class GitRemote extends Remote implements ChangeEvent {

	private final boolean defaultRemote;

	public GitRemote(@NotNull String name, @NotNull String url, @Nullable String pushUrl, boolean defaultRemote) {
		super(name, url, pushUrl);
		this.defaultRemote = defaultRemote;
	}

	@NotNull
	@Override
	public String getRemoteName() {
		return getName();
	}

	/**
	 * What "git push" is given to reach the remote: its name, so that the configured push URL
	 * and refspecs apply.
	 */
	@NotNull
	public String getPath() {
		return getName();
	}

	public boolean isDefault() {
		return defaultRemote;
	}
}
