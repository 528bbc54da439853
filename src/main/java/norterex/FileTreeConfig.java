package norterex;

/** How a file tree shows its entries: with check boxes to choose files, and with a status column. */
public final class FileTreeConfig {
	/** Check boxes and status, as the commit dialog lists changed files. */
	public static final FileTreeConfig DEFAULT = new FileTreeConfig(true, true);

	private final boolean checkable;
	private final boolean showStatus;

	public FileTreeConfig(boolean checkable, boolean showStatus) {
		this.checkable = checkable;
		this.showStatus = showStatus;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public boolean isShowStatus() {
		return showStatus;
	}
}
