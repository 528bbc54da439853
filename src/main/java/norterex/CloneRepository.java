package norterex;

import java.io.File;

import org.tmatesoft.svn.core.SVNURL;

/**
 * The SVN repository a clone into directory is made from: its root, UUID, latest revision and
 * whether it has the standard trunk/branches/tags layout below the cloned URL.
 */
public final class CloneRepository {
	private final SVNURL url;
	private final String uuid;
	private final long latestRevision;
	private final boolean standardLayout;
	private final File directory;

	public CloneRepository(SVNURL url, SVNURL root, String uuid, long latestRevision, boolean standardLayout, File directory) {
		this.url = url;
		this.uuid = uuid;
		this.latestRevision = latestRevision;
		this.standardLayout = standardLayout;
		this.directory = directory;
	}

	public SVNURL getUrl() {
		return url;
	}

	public String getUuid() {
		return uuid;
	}

	public long getLatestRevision() {
		return latestRevision;
	}

	public boolean isStandardLayout() {
		return standardLayout;
	}

	public File getDirectory() {
		return directory;
	}
}
