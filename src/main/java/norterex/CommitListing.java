package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.util.GitDateFormatter;
import org.jetbrains.annotations.NotNull;

/**
 * What a commit says about itself: id, parents, author, committer and message.
 */
public final class CommitListing {

	@NotNull
	private final Commit commit;
	@NotNull
	private final List<Commit> parents;
	@NotNull
	private final PersonIdent author;
	@NotNull
	private final PersonIdent committer;
	@NotNull
	private final String message;

	public CommitListing(@NotNull Commit commit, @NotNull List<Commit> parents, @NotNull PersonIdent author,
	                     @NotNull PersonIdent committer, @NotNull String message) {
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
		return new CommitListing(ObjectIds.toCommit(commit), parents, commit.getAuthorIdent(), commit.getCommitterIdent(), commit.getFullMessage());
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

	@NotNull
	public List<Commit> getParentCommits() {
		return parents;
	}

	@NotNull
	public PersonIdent getAuthor() {
		return author;
	}

	public String getAuthorName() {
		return author.getName();
	}

	public String getAuthorEmail() {
		return author.getEmailAddress();
	}

	@NotNull
	public PersonIdent getCommitter() {
		return committer;
	}

	public String getCommitterName() {
		return committer.getName();
	}

	public String getCommitterEmail() {
		return committer.getEmailAddress();
	}

	/**
	 * The author date.
	 */
	@NotNull
	public Date getDate() {
		return author.getWhen();
	}

	/**
	 * The commit date.
	 */
	@NotNull
	public Date getCommitDate() {
		return committer.getWhen();
	}

	/**
	 * The commit date if the commit was changed after it was authored (amend, rebase, cherry-pick),
	 * else null.
	 */
	public Date getModifiedDate() {
		return committer.getWhen().equals(author.getWhen()) ? null : committer.getWhen();
	}

	/**
	 * The author date in git's default format, e.g. "Thu Dec 17 09:54:01 2026 +0100".
	 */
	@NotNull
	public String getDateString() {
		return new GitDateFormatter(GitDateFormatter.Format.DEFAULT).formatDate(author);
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
