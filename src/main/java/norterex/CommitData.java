package norterex;

import java.util.Date;

import org.eclipse.jgit.revwalk.RevCommit;

/** A commit that changed a file: the file's path in it and the commit's date, subject and second parent. */
public final class CommitData {
	private final RepoPath path;
	private final RevCommit commit;

	public CommitData(RepoPath path, RevCommit commit) {
		this.path = path;
		this.commit = commit;
	}

	public RepoPath getPath() {
		return path;
	}

	public String getHash() {
		return commit.name();
	}

	public String getId() {
		return commit.name();
	}

	public String getMessage() {
		return commit.getFullMessage();
	}

	public Commit getCommit() {
		return new Commit(commit);
	}

	public Date getDate() {
		return new Date(commit.getCommitTime() * 1000L);
	}

	public String getSubject() {
		return commit.getShortMessage();
	}

	/** Orders commits by commit time. */
	public long getSortOrder() {
		return commit.getCommitTime();
	}

	/** Null unless it is a merge commit. */
	public Commit getSecondParent() {
		return commit.getParentCount() > 1 ? new Commit(commit.getParent(1)) : null;
	}
}
