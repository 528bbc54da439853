package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sends the newest bug report of the bugs folder again (it stays there when sending failed).
 */
final class ReopenBugAction extends ActionBase {
	private final File bugsDir;

	private ReopenBugAction(@NotNull File bugsDir) {
		super("Send Last Bug Report Again");
		this.bugsDir = bugsDir;
	}

	/** Null while the folder holds no report. */
	@Nullable
	static ReopenBugAction create(@NotNull File bugsDir) {
		return latest(bugsDir) != null ? new ReopenBugAction(bugsDir) : null;
	}

	@Override
	protected void perform() {
		final File report = latest(bugsDir);
		if (report != null) {
			BugReporter.send(report);
		}
	}

	@Nullable
	private static File latest(File bugsDir) {
		File latest = null;
		for (File file : FileList.listAll(bugsDir)) {
			if (file.getName().startsWith("bug-") && (latest == null || file.lastModified() > latest.lastModified())) {
				latest = file;
			}
		}
		return latest;
	}
}
