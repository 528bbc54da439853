package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;

/**
 * What a repository's file system and config allow; the probes try it out in a folder.
 */
public interface FsOperations {
	boolean isSupported();

	/** The boolean config value section.name of the monitored repository. */
	boolean execute(RepoMonitor monitor, String section, String name, boolean defaultValue);

	FS getFS();

	boolean supportsFileCheck(File folder);

	boolean supportsHardLink(File folder);
}
