package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * The SVN side of a branch of an SVN-backed repository: the SVN repository it maps to.
 */
public final class SvnInfo {

	@Nullable
	private final SvnRepo repository;

	public SvnInfo(@Nullable SvnRepo repository) {
		this.repository = repository;
	}

	public static boolean equal(@Nullable SvnInfo a, @Nullable SvnInfo b) {
		return Objects.equals(a, b);
	}

	@Nullable
	public SvnRepo getRepository() {
		return repository;
	}

	@Nullable
	public SvnRepo getRepo() {
		return repository;
	}

	/** Whether commits can be pushed (dcommitted): the branch has an SVN repository. */
	public boolean isPushable() {
		return repository != null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SvnInfo && Objects.equals(repository, ((SvnInfo) o).repository);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(repository);
	}

	@Override
	public String toString() {
		return String.valueOf(repository);
	}
}
