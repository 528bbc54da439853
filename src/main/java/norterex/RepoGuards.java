package norterex;

/** Checks made before an operation starts on a repository. */
final class RepoGuards {
	/**
	 * True (after a warning unless quiet) when another command runs on the repository; the caller
	 * stops then.
	 */
	static boolean blockIfBusy(BranchEntry repo, String title, boolean quiet, ActionServices services, ActionContext window) {
		if (!services.isBusy(repo.getDirectory())) {
			return false;
		}
		if (!quiet) {
			Dialogs.showWarning(title, "Another command is running on this repository.",
					"Wait until it has finished, then try again.", false, window.getEdtContext());
		}
		return true;
	}
}
