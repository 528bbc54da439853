package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Comment data shared by all hosting comments: the commit it belongs to, date, author and text.
 */
public abstract class BaseComment {
	private final CommentContext context;
	private final Commit commit;
	private final Date date;
	private final String author;
	private final String body;

	protected BaseComment(@NotNull CommentContext context, @NotNull Commit commit, @NotNull Date date, @NotNull String author, @NotNull String body) {
		this.context = context;
		this.commit = commit;
		this.date = date;
		this.author = author;
		this.body = body;
	}

	@NotNull
	public CommentContext getContext() {
		return context;
	}

	@NotNull
	public Commit getCommit() {
		return commit;
	}

	@NotNull
	public Date getDate() {
		return date;
	}

	@NotNull
	public String getAuthor() {
		return author;
	}

	@NotNull
	public String getBody() {
		return body;
	}
}
