/*
 * Holds one SVN revision's number, author, date and message, all set once in the constructor.
 * Ordering and toString use only the number: two revisions with equal numbers compare as 0 even if
 * their other fields differ, and revision 42 prints as r42.
 */
package norterex;

import java.util.Date;

/**
 * A revision of an SVN repository, ordered by number.
 */
public final class SvnRevision implements Comparable<SvnRevision> {
	private final long revision;
	private final String author;
	private final Date date;
	private final String message;

	public SvnRevision(long revision, String author, Date date, String message) {
		this.revision = revision;
		this.author = author;
		this.date = date;
		this.message = message;
	}

	public long getRevision() {
		return revision;
	}

	public String getAuthor() {
		return author;
	}

	public Date getDate() {
		return date;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public int compareTo(SvnRevision other) {
		return Long.compare(revision, other.revision);
	}

	@Override
	public String toString() {
		return "r" + revision;
	}
}
