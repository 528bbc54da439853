package norterex;

import java.io.IOException;

/** Computes the comparison a diff viewer shows for one item; runs off the UI thread. */
public interface DiffLoader {
	RepoPath getRevision();

	/** Null when there is nothing to compare. */
	DiffResult compute(boolean disableOptions, CancelCheck cancelCheck) throws IOException, ScanException;
}
