package norterex;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * What a commit says about itself: id, parents, author, committer and message.
 */
public final class CommitListing implements Tree {

	@NotNull
	private final Commit commit;
	@NotNull
	private final List<Commit> parents;
	@NotNull
	private final FileRef author;
	@NotNull
	private final FileRef committer;
	@NotNull
	private final String message;

	public CommitListing(@NotNull Commit commit, @NotNull List<Commit> parents, @NotNull FileRef author,
	                     @NotNull FileRef committer, @NotNull String message) {
		this.commit = commit;
		this.parents = Collections.unmodifiableList(parents);
		this.author = author;
		this.committer = committer;
		this.message = message;
	}

	/**
	 * The commit must have been parsed with its body.
	 */
	@NotNull
	public static CommitListing create(@NotNull RevCommit commit) {
		List<Commit> parents = new ArrayList<>();
		for (RevCommit parent : commit.getParents()) {
			parents.add(ObjectIds.toCommit(parent));
		}
		return new CommitListing(ObjectIds.toCommit(commit), parents, FileRef.fromIdent(commit.getAuthorIdent()), FileRef.fromIdent(commit.getCommitterIdent()), commit.getFullMessage());
	}

	/**
	 * As create, with author and committer mapped to their proper identities by the mailmap.
	 */
	/**
	 * Opens the repository found from the directory, paired with the listing of its HEAD commit
	 * (null while HEAD is unborn). The caller closes the repository.
	 */
	@NotNull
	@lombok.SneakyThrows
	public static GitRepo<org.eclipse.jgit.lib.Repository, CommitListing> open(@NotNull String directory, ListingOptions options) {
		org.eclipse.jgit.lib.Repository repository = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().findGitDir(new java.io.File(directory)).setMustExist(true).build();
		try {
			org.eclipse.jgit.lib.ObjectId head = repository.resolve(org.eclipse.jgit.lib.Constants.HEAD);
			if (head == null) {
				return new GitRepo<>(repository, null);
			}
			try (org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(repository)) {
				return new GitRepo<>(repository, create(walk.parseCommit(head)));
			}
		} catch (Throwable t) {
			repository.close();
			throw t;
		}
	}

	@NotNull
	public static CommitListing create(@NotNull RevCommit commit, @NotNull WalkerConfig config) {
		CommitListing listing = create(commit);
		return new CommitListing(listing.commit, listing.parents, FileRef.fromIdent(config.map(commit.getAuthorIdent())), FileRef.fromIdent(config.map(commit.getCommitterIdent())), listing.message);
	}

	@NotNull
	public static List<Commit> getCommits(@NotNull Collection<CommitListing> listings) {
		List<Commit> commits = new ArrayList<>();
		for (CommitListing listing : listings) {
			commits.add(listing.commit);
		}
		return commits;
	}

	@NotNull
	public Commit getCommit() {
		return commit;
	}

	@NotNull
	public Commit getId() {
		return commit;
	}

	@NotNull
	public Commit getCommitId() {
		return commit;
	}

	@NotNull
	public String getHash() {
		return commit.name();
	}

	@NotNull
	public List<Commit> getParents() {
		return parents;
	}

	/**
	 * The commits the listing was looked up for: its own.
	 */
	@NotNull
	public List<Commit> getBranchRefs() {
		return Collections.singletonList(commit);
	}

	@NotNull
	public List<Commit> getParentCommits() {
		return parents;
	}

	@NotNull
	public FileRef getAuthor() {
		return author;
	}

	public String getAuthorName() {
		return author.getName();
	}

	public String getAuthorEmail() {
		return author.getEmail();
	}

	@NotNull
	public FileRef getCommitter() {
		return committer;
	}

	public String getCommitterName() {
		return committer.getName();
	}

	public String getCommitterEmail() {
		return committer.getEmail();
	}

	/**
	 * The author date.
	 */
	@NotNull
	public Date getDate() {
		return author.getDate();
	}

	@NotNull
	public Date getAuthorDate() {
		return getDate();
	}

	@NotNull
	public Date getCommitterDate() {
		return getCommitDate();
	}

	/**
	 * The commit time in seconds, as git stores it.
	 */
	public long getCommitTime() {
		return committer.getDate().getTime() / 1000;
	}

	/**
	 * The commit date.
	 */
	@NotNull
	public Date getCommitDate() {
		return committer.getDate();
	}

	/**
	 * The commit date if the commit was changed after it was authored (amend, rebase, cherry-pick),
	 * else null.
	 */
	public Date getModifiedDate() {
		return committer.getDate().equals(author.getDate()) ? null : committer.getDate();
	}

	/**
	 * The author date as git prints it with %ai, e.g. "2026-12-17 09:54:01 +0000".
	 */
	@NotNull
	public String getDateString() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ROOT);
		format.setTimeZone(author.getTimeZone());
		return format.format(author.getDate());
	}

	/** The revision date text that the time zone column parses. */
	@NotNull
	public String getRevision() {
		return getDateString();
	}

	@NotNull
	public String getMessage() {
		return message;
	}

	/**
	 * The first line of the message.
	 */
	@NotNull
	public String getSubject() {
		int end = message.indexOf('\n');
		return (end >= 0 ? message.substring(0, end) : message).trim();
	}

	@Override
	public String toString() {
		return commit.name() + " " + getSubject();
	}
}
