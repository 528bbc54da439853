package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Gives, per repository, the commits a dialog suggests (e.g. those selected in the log). */
public interface RepoSourceProvider {
	@NotNull
	Source sourceFor(@NotNull RepoNode repo);

	interface Source {
		@NotNull
		List<Commit> getSource();
	}
}
