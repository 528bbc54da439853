package norterex;

import org.eclipse.jgit.lib.Config;

/** The settings of a remote that matter for tracking: whether it is a mirror. */
public final class TagInfo {
	private final boolean mirror;

	public TagInfo(Config config, String remoteName) {
		this.mirror = config.getBoolean("remote", remoteName, "mirror", false);
	}

	public boolean isMirror() {
		return mirror;
	}
}
