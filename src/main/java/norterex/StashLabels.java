package norterex;

/** Names of the stash actions and the choices of the apply dialog. */
final class StashLabels {
	private StashLabels() {
	}

	static String getApplyName() {
		return "Apply Stash";
	}

	static String getDropName() {
		return "Drop Stash";
	}

	static String getApplyLatestLabel() {
		return "Apply";
	}

	static String getApplyOptionLabel() {
		return "Apply & Drop";
	}
}
