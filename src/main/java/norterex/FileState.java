package norterex;

/**
 * The status of a file of the file table.
 */
public final class FileState {
	private final StateDetails details;

	public FileState(StateDetails details) {
		this.details = details;
	}

	public static boolean isSame(FileState a, FileState b) {
		return a.details.getIndexState() == b.details.getIndexState() && a.details.getWorkTreeState() == b.details.getWorkTreeState();
	}

	public StateDetails getDetails() {
		return details;
	}
}
