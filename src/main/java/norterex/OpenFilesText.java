/*
 * Builds the English texts for the open-many-files limit; counts and operation names are
 * concatenated in as given, with no plural or case handling.
 */
package norterex;

public final class OpenFilesText {

	public static String openOperationName() {
		return "Open";
	}

	/** The Repository menu item that opens the selected files. */
	public static String getOpenLabel() {
		return openOperationName();
	}

	/**
	 * For example confirmMessage(5, "open") gives "Do you really want to open 5 files at once?".
	 */
	public static String confirmMessage(final int n, final String opName) {
		return "Do you really want to " + opName + " " + n + " files at once?";
	}

	public static String warningDetails(final int maximum, final String opName) {
		return "This warning occurs when you try to " + opName + " more than " + maximum +
		" files at once. You can change this limit in the Preferences.";
	}

	public static String limitLabelPrefix() {
		return "Don't open or compare more than";
	}

	public static String limitLabelSuffix() {
		return "files at once";
	}

	/**
	 * OpenFilesSettings passes 99, so limitExceededMessage(99, "open") gives "Can't open more than
	 * 99 files at once.".
	 */
	public static String limitExceededMessage(final int absoluteMaximum, final String opName) {
		return "Can't " + opName + " more than " + absoluteMaximum + " files at once.";
	}

	public static String limitReason() {
		return "This limit is to avoid exhaustive memory usage.";
	}

}
