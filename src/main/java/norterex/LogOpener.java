package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/** Opens the log window of a repository, for a file and with a commit selected if given. */
public interface LogOpener {
	void openLog(File repository, @Nullable String path, @Nullable Commit commit);
}
