package norterex;

/** The headings of the Journal's text columns. */
final class ColumnFactory {
	private ColumnFactory() {
	}

	static String nameColumn() {
		return "Author";
	}

	static String subjectColumn() {
		return "Message";
	}
}
