package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A Bitbucket Server comment on a pull request or commit, with the server's id.
 */
public final class Comment extends BaseComment {
	private final long id;
	private final long version;

	public Comment(@NotNull RepositoryId repository, long id, @NotNull Commit commit, @NotNull Date date, @NotNull String author, @NotNull String body) {
		this(repository, id, 0, commit, date, author, body);
	}

	/** version: the server's edit count, which an edit or delete must name. */
	public Comment(@NotNull RepositoryId repository, long id, long version, @NotNull Commit commit, @NotNull Date date, @NotNull String author, @NotNull String body) {
		super(repository, commit, date, author, body);
		this.id = id;
		this.version = version;
	}

	public long getId() {
		return id;
	}

	public long getVersion() {
		return version;
	}

	@NotNull
	public RepositoryId getRepository() {
		return (RepositoryId) getContext();
	}
}
