/*
 * Static labels for the commit message history actions; each label but the Clear one gets an
 * ellipsis appended through Images.withEllipsis.
 */
package norterex;

/** Labels of the commit message history actions. */
public final class HistoryText {
	/**
	 * Only static members are offered, and the private constructor keeps the class from being
	 * instantiated.
	 */
	private HistoryText() {
	}

	public static String getShowLabel() {
		return Images.withEllipsis("Show History");
	}

	public static String getSearchLabel() {
		return Images.withEllipsis("Search History");
	}

	public static String getCompareLabel() {
		return Images.withEllipsis("Compare History");
	}

	public static String getClearLabel() {
		return "Clear History";
	}

	public static String getExportLabel() {
		return Images.withEllipsis("Export History");
	}

	public static String getImportLabel() {
		return Images.withEllipsis("Import History");
	}
}
