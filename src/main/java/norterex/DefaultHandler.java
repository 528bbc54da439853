/*
 * StatusVisitor whose file, change and status callbacks only reject null arguments and record
 * nothing. It can stand wherever a visitor is required but no result should be collected. Only
 * isEnabled depends on state.
 */
package norterex;

public class DefaultHandler
implements StatusVisitor {
	private final CancelCheck config;

	public DefaultHandler(CancelCheck config) {
		if (config == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		else {
			this.config = config;
		}
	}

	@Override
	public void handleFile(FileChange file) {
		if (file == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
	}

	@Override
	public void handleChange(ChangeRecord change, ChangeDetails changeDetails) {
		if (change == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		else if (changeDetails == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		}
	}

	@Override
	public void handleStatus(PathStatus entry) {
		if (entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
	}

	/**
	 * Gives no description for any path; callers always get null.
	 */
	@Override
	public String describePath(RepoPath path) {
		return null;
	}

	/**
	 * Enabled exactly while the CancelCheck passed to the constructor reports active.
	 */
	@Override
	public boolean isEnabled() {
		return config.isActive();
	}
}
