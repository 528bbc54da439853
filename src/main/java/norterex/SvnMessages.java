package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The commit message used for SVN commits that have none (svn.defaultCommitMessage).
 */
public final class SvnMessages {
	private static volatile String defaultCommitMessage;

	private SvnMessages() {
	}

	public static void set( @Nullable String message ) {
		defaultCommitMessage = message;
	}

	@Nullable
	public static String get() {
		return defaultCommitMessage;
	}
}
