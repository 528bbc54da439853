package norterex;

/** Labels of date rows in details. */
final class DateLabels {
	private DateLabels() {
	}

	static String getLabel() {
		return "Date";
	}
}
