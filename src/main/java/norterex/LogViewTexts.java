/*
 * Fixed English labels of the Log window: its three View toggles, the alternative Show Changes,
 * the Log action and the view names.
 */
package norterex;

/** Labels of the Log window's menus and views. */
final class LogViewTexts {
	static String firstLogOptionLabel() {
		return "Show Stashes";
	}

	static String secondLogOptionLabel() {
		return "Show Lost Heads";
	}

	static String thirdLogOptionLabel() {
		return "Show Insignificant Merges";
	}

	static String alternativeShowChangesLabel() {
		return "Show Changes (Alternative)";
	}

	static String logLabel() {
		return "Log";
	}

	static String logDescription() {
		return "Show the log of the selected file or directory.";
	}

	/**
	 * Numbered like LogWindowActions.VIEWS, whose fifth entry is comments, so the sixth and
	 * seventh are output and changes.
	 */
	static String firstViewName() {
		return "Branches";
	}

	static String secondViewName() {
		return "Graph";
	}

	static String thirdViewName() {
		return "Details";
	}

	static String fourthViewName() {
		return "Files";
	}

	static String sixthViewName() {
		return "Output";
	}

	static String seventhViewName() {
		return "Changes";
	}
}
