package norterex;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit as the log walks it: id, parents and commit time, and once loaded its listing (author,
 * committer, message), the refs pointing at it and the paths it touches.
 */
public class CommitEntry implements BranchNode {

	@NotNull
	private final Commit id;
	@NotNull
	private final List<Commit> parents;
	private final int commitTime;
	@Nullable
	private final CommitListing meta;
	@NotNull
	private final List refs;
	@NotNull
	private final List<RepoPath> paths;

	public CommitEntry(@NotNull Commit id, @NotNull List<Commit> parents, int commitTime) {
		this(id, parents, commitTime, null, Collections.emptyList(), Collections.emptyList());
	}

	public CommitEntry(@NotNull Commit id, @NotNull List<Commit> parents, int commitTime, @Nullable CommitListing meta,
	                   @NotNull List refs, @NotNull List<RepoPath> paths) {
		this.id = id;
		this.parents = Collections.unmodifiableList(parents);
		this.commitTime = commitTime;
		this.meta = meta;
		this.refs = refs;
		this.paths = paths;
	}

	@NotNull
	public Commit getId() {
		return id;
	}

	@NotNull
	public Commit getCommit() {
		return id;
	}

	@NotNull
	public String getHash() {
		return id.name();
	}

	@NotNull
	public List<Commit> getParents() {
		return parents;
	}

	@NotNull
	public List<Commit> getParentIds() {
		return parents;
	}

	/**
	 * Seconds since the epoch.
	 */
	public int getCommitTime() {
		return commitTime;
	}

	@Nullable
	public CommitListing getMeta() {
		return meta;
	}

	@Nullable
	public CommitListing getListing() {
		return meta;
	}

	@NotNull
	public List getRefs() {
		return refs;
	}

	@NotNull
	public List<RepoPath> getPaths() {
		return paths;
	}

	@Nullable
	public String getAuthor() {
		return meta != null ? meta.getAuthorName() : null;
	}

	@Nullable
	public String getAuthorName() {
		return getAuthor();
	}

	@Nullable
	public String getAuthorEmail() {
		return meta != null ? meta.getAuthorEmail() : null;
	}

	@Nullable
	public String getCommitterName() {
		return getCommitter();
	}

	/**
	 * The commit date, from the commit time while the listing is not loaded.
	 */
	@NotNull
	public Date getDate() {
		return getCommitDate();
	}

	@Nullable
	public Date getAuthorDate() {
		return meta != null ? meta.getDate() : null;
	}

	@Nullable
	public String getCommitter() {
		return meta != null ? meta.getCommitterName() : null;
	}

	@Nullable
	public String getCommitterEmail() {
		return meta != null ? meta.getCommitterEmail() : null;
	}

	@NotNull
	public Date getCommitDate() {
		return meta != null ? meta.getCommitDate() : new Date(commitTime * 1000L);
	}

	@NotNull
	public Date getCommitterDate() {
		return getCommitDate();
	}

	@Nullable
	public String getMessage() {
		return meta != null ? meta.getMessage() : null;
	}

	@Nullable
	public String getSubject() {
		return meta != null ? meta.getSubject() : null;
	}

	/**
	 * The subject, or the abbreviated id while the listing is not loaded.
	 */
	@NotNull
	public String getDisplayText() {
		return meta != null ? meta.getSubject() : id.abbreviate(7).name();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CommitEntry && id.equals(((CommitEntry) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id.name();
	}

	/** In the branch tree a commit is a leaf standing for itself. */
	@Override
	public NodeSource getSource() {
		return () -> this;
	}

	@Override
	public List getChildren() {
		return Collections.emptyList();
	}
}
