package norterex;

import java.io.File;

/** Starts a commit of the given directory, with its subdirectories when recursive. */
interface CommitCallback {
	void onCommit(File directory, boolean recursive);
}
