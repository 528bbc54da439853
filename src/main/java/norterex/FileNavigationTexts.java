package norterex;

/** Labels of the file navigation items. */
final class FileNavigationTexts {
	static String previousFileLabel() {
		return "Previous File";
	}

	static String nextFileLabel() {
		return "Next File";
	}
}
