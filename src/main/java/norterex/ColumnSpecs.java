package norterex;

/** Headings of the commit table's columns. */
final class ColumnSpecs {
	static String commitId() {
		return "ID";
	}

	static String sortKey() {
		return "Order";
	}

	static String refName() {
		return "Ref";
	}
}
