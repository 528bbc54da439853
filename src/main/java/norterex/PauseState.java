package norterex;

import java.io.File;

/** Why background evaluation of a repository should pause, e.g. while another Git process holds its index lock. */
final class PauseState {
	/** The reason to pause, or null to go on. */
	static String getPauseReason(JGitRepository repository) {
		File gitDir = repository.getJGitRepository().getDirectory();
		return gitDir != null && new File(gitDir, "index.lock").exists() ? "index.lock" : null;
	}
}
