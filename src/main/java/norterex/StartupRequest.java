package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A request from the command line (or a second start) to open a path or URL.
 */
public final class StartupRequest {
	private final StartupTarget target;
	private final String path;
	private final String anchorCommit;

	public StartupRequest( @NotNull StartupTarget target, @Nullable String path, @Nullable String anchorCommit ) {
		this.target = target;
		this.path = path;
		this.anchorCommit = anchorCommit;
	}

	@NotNull
	public StartupTarget getTarget() {
		return target;
	}

	@Nullable
	public String getPath() {
		return path;
	}

	@Nullable
	public String getAnchorCommit() {
		return anchorCommit;
	}

	@Override
	public String toString() {
		return target + " " + path + (anchorCommit != null ? " @" + anchorCommit : "");
	}
}
