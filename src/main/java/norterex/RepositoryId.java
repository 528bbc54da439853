package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A Bitbucket Server repository: its project key and slug. Comments read for it keep it as their
 * context.
 */
public final class RepositoryId implements RemoteInfo, CommentContext {
	private final String project;
	private final String slug;

	public RepositoryId(@NotNull String project, @NotNull String slug) {
		this.project = project;
		this.slug = slug;
	}

	@Override
	@NotNull
	public String getName() {
		return slug;
	}

	/** The REST path of the repository, e.g. "projects/PRJ/repos/tools". */
	@Override
	@NotNull
	public String getUrl() {
		return "projects/" + project + "/repos/" + slug;
	}

	@NotNull
	public String getDisplayName() {
		return project + "/" + slug;
	}

	@Override
	public boolean equals(Object o) {
		// Project keys are case-insensitive, slugs are not.
		return o instanceof RepositoryId && project.equalsIgnoreCase(((RepositoryId) o).project) && slug.equals(((RepositoryId) o).slug);
	}

	@Override
	public int hashCode() {
		return project.toUpperCase().hashCode() * 31 + slug.hashCode();
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
