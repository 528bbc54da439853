package norterex;

/** Helpers for ref groups (row selections). */
final class RefGroupUtil {
	private RefGroupUtil() {
	}

	/** The ref selection a wrapper stands for, else the group itself. */
	static Object unwrap(RowSelection group) {
		return group instanceof RefSelectionWrapper ? ((RefSelectionWrapper) group).unwrap() : group;
	}
}
