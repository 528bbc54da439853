/*
 * Decides whether a work tree path is ignored by testing each of its prefixes against the nearest
 * .gitignore nodes, which are cached in directoryRules as they are first read, and then against
 * the repository-wide nodes given to load. forRoot makes views whose prefix turns paths relative
 * to a subdirectory into work tree paths. isIgnored is synchronized because its lazily filled
 * cache is a plain HashMap.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.ignore.IgnoreNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's ignore rules: the .gitignore files of its directories (read when first needed),
 * then info/exclude, then the global excludes file.
 */
public final class ExcludeRules {
	private final File workTree;
	private final List<IgnoreNode> repositoryRules;
	private final RepoOptions options;
	private final Map<String, IgnoreNode> directoryRules = new HashMap<>();
	/**
	 * Empty for the work tree root; otherwise the root's path plus a slash, put in front of each
	 * checked path.
	 */
	private String prefix = "";

	private ExcludeRules(File workTree, List<IgnoreNode> repositoryRules, RepoOptions options) {
		this.workTree = workTree;
		this.repositoryRules = repositoryRules;
		this.options = options;
	}

	public static ExcludeRules load(@NotNull File gitDir, @NotNull File infoExclude, @Nullable File excludesFile, @NotNull RepoOptions options) throws IOException {
		List<IgnoreNode> rules = new ArrayList<>();
		// info/exclude is added before the excludes file, so it is checked first; a null or
		// missing file adds no node.
		for (File file : new File[]{infoExclude, excludesFile}) {
			IgnoreNode node = read(file);
			if (node != null) {
				rules.add(node);
			}
		}
		File workTree = EntryResolver.getWorkTree(gitDir);
		// If no work tree can be resolved (a bare repository or an unreadable config), the parent
		// of the git dir is used.
		return new ExcludeRules(workTree != null ? workTree : gitDir.getParentFile(), rules, options);
	}

	/** The rules for paths relative to root, a directory of the work tree. */
	public ExcludeRules forRoot(@NotNull RepoPath root) {
		if (root.isRoot()) {
			return this;
		}
		// The new view starts with an empty directory cache, so it reads the .gitignore files
		// again.
		ExcludeRules rules = new ExcludeRules(workTree, repositoryRules, options);
		rules.prefix = root.getPath() + "/";
		return rules;
	}

	/** Whether path, or one of its parent directories, is ignored. */
	public static boolean isExcluded(@NotNull RepoPath path, boolean directory, @NotNull ExcludeRules rules) {
		String[] segments = path.getSegments();
		StringBuilder sub = new StringBuilder(rules.prefix);
		for (int i = 0; i < segments.length; i++) {
			sub.append(i > 0 ? "/" : "").append(segments[i]);
			if (rules.isIgnored(sub.toString(), i < segments.length - 1 || directory)) {
				return true;
			}
		}
		return false;
	}

	private synchronized boolean isIgnored(String path, boolean directory) {
		if (options.nestedIgnoreFiles) {
			// Walks outward from the innermost directory: for a/b/c it asks a/b about c, then a
			// about b/c, then the root about a/b/c.
			for (int end = path.lastIndexOf('/'); ; end = path.lastIndexOf('/', end - 1)) {
				String dir = end < 0 ? "" : path.substring(0, end);
				// A missing or unreadable .gitignore yields null, and computeIfAbsent stores no
				// mapping for it, so that directory is looked up again on the next call.
				IgnoreNode node = directoryRules.computeIfAbsent(dir, d -> readQuietly(new File(new File(workTree, d), ".gitignore")));
				Boolean ignored = node != null ? node.checkIgnored(path.substring(end + 1), directory) : null;
				// The nearest .gitignore that has a matching rule decides, and a negated rule can
				// decide false.
				if (ignored != null) {
					return ignored;
				}
				if (end < 0) {
					break;
				}
			}
		}
		// The repository-wide rules see the full path only when no .gitignore had a matching rule.
		for (IgnoreNode node : repositoryRules) {
			Boolean ignored = node.checkIgnored(path, directory);
			if (ignored != null) {
				return ignored;
			}
		}
		return false;
	}

	private static IgnoreNode readQuietly(File file) {
		try {
			return read(file);
		} catch (IOException e) {
			return null;
		}
	}

	private static IgnoreNode read(File file) throws IOException {
		if (file == null || !file.isFile()) {
			return null;
		}
		IgnoreNode node = new IgnoreNode();
		try (InputStream in = new FileInputStream(file)) {
			node.parse(file.getPath(), in);
		}
		return node;
	}
}
