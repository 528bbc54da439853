package norterex;

/** Label of the Show in File Manager action. */
public final class FileManagerText {
	private FileManagerText() {
	}

	public static String getLabel() {
		return "Show in File Manager";
	}
}
