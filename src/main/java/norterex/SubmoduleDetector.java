package norterex;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jgit.lib.Config;

/**
 * Finds the submodules a repository's config registers (svnOnly: only those with an SVN URL); their
 * definitions live in the submodule root, .gitmodules.
 */
public final class SubmoduleDetector {
	private static final RepoPath ROOT = RepoPath.of(".gitmodules");
	private final Set<RepoPath> submodules = new HashSet<>();

	public static SubmoduleDetector create(Attributes attributes, boolean svnOnly, Config config) {
		SubmoduleDetector detector = new SubmoduleDetector();
		for (String name : config.getSubsections("submodule")) {
			String url = config.getString("submodule", name, "url");
			String path = config.getString("submodule", name, "path");
			if (!svnOnly || url != null && (url.startsWith("svn:") || url.startsWith("svn+"))) {
				detector.submodules.add(RepoPath.of(path != null ? path : name));
			}
		}
		return detector;
	}

	public RepoPath getSubmoduleRoot() {
		return ROOT;
	}

	public boolean isSubmodule(RepoPath path) {
		return submodules.contains(path);
	}
}
