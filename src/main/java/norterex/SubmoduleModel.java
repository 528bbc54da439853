/*
 * Reads the submodules recorded in a repository's index with JGit's SubmoduleWalk and builds one
 * Submodule per gitlink entry. Each entry combines the .gitmodules URL with state from the
 * repository config and the work tree. read is the only way to build an instance.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.jetbrains.annotations.NotNull;

/** The submodules of a repository's index, with their .gitmodules and .git/config state. */
public final class SubmoduleModel {
	private final List<Submodule> submodules;

	private SubmoduleModel(List<Submodule> submodules) {
		this.submodules = submodules;
	}

	@NotNull
	public static SubmoduleModel read(@NotNull JGitRepository repo) throws OperationException {
		final Repository jgit = repo.getJGitRepository();
		final List<Submodule> submodules = new ArrayList<>();
		try (SubmoduleWalk walk = SubmoduleWalk.forIndex(jgit)) {
			while (walk.next()) {
				// Without a .gitmodules entry for the path, the path itself serves as the name for
				// the config lookups below.
				final String name = walk.getModuleName() != null ? walk.getModuleName() : walk.getPath();
				// A submodule counts as registered once its URL is in the repository config, as
				// after git submodule init.
				final boolean registered = jgit.getConfig().getString("submodule", name, "url") != null;
				// A submodule counts as checked out when its work-tree directory holds a .git file
				// or directory; active defaults to true when the config lacks the key.
				submodules.add(new Submodule(name, RepoPath.of(walk.getPath()), walk.getModulesUrl(), registered, new java.io.File(new java.io.File(jgit.getWorkTree(), walk.getPath()), ".git").exists(),
						jgit.getConfig().getBoolean("submodule", name, "active", true)));
			}
		} catch (IOException | org.eclipse.jgit.errors.ConfigInvalidException e) {
			throw new OperationException(e);
		}
		return new SubmoduleModel(submodules);
	}

	@NotNull
	public List<Submodule> getSubmodules() {
		return submodules;
	}
}
