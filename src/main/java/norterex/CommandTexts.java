package norterex;

/**
 * Labels of the Commands preferences page.
 */
final class CommandTexts {
	private CommandTexts() {
	}

	static String getPushOptionLabel() {
		return "Confirm before pushing";
	}
}
