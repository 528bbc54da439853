/*
 * Fixed English labels for the ref groups, returned as literals with no localization.
 */
package norterex;

/** Labels of the ref groups. */
final class RefLabels {
	private RefLabels() {
	}

	static String uniqueRefsLabel() {
		return "Unique Commits";
	}

	static String branchesLabel() {
		return "Branches";
	}

	static String refsLabel() {
		return "Refs";
	}
}
