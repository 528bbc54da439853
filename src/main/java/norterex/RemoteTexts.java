package norterex;

/**
 * Labels of the remote actions.
 */
final class RemoteTexts {
	private RemoteTexts() {
	}

	static String getRenameTitle() {
		return "Rename Remote";
	}
}
