package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A Bitbucket Server comment on a pull request or commit, with the server's id.
 */
public final class Comment extends BaseComment {
	private final long id;

	public Comment(@NotNull RepositoryId repository, long id, @NotNull Commit commit, @NotNull Date date, @NotNull String author, @NotNull String body) {
		super(repository, commit, date, author, body);
		this.id = id;
	}

	public long getId() {
		return id;
	}

	@NotNull
	public RepositoryId getRepository() {
		return (RepositoryId) getContext();
	}
}
