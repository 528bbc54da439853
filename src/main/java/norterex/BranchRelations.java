/*
 * Reads the git-flow settings from a JGit Config and answers questions about branches against
 * them. Loading succeeds only when both gitflow.branch.develop and gitflow.branch.master are set.
 * The overloads taking a GitConfigLookup all end in load with repository.getConfig(). Names are
 * matched exactly against a branch's short name, and prefixes come from gitflow.prefix.* with
 * defaults such as feature/. isMerged and isDeleted resolve tips through the repository.
 */
package norterex;

import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git-flow setup of a repository ([gitflow "branch"] and [gitflow "prefix"]): the develop
 * branch (source), the production branch (target) and the prefixes of feature, release, hotfix
 * and support branches.
 */
public final class BranchRelations {

	private static final String SECTION = "gitflow";

	@NotNull
	private final String sourceName;
	@NotNull
	private final String targetName;
	@NotNull
	private final Config config;
	@NotNull
	private final JGitRepository repository;

	private BranchRelations(@NotNull JGitRepository repository, @NotNull String sourceName, @NotNull String targetName, @NotNull Config config) {
		this.repository = repository;
		this.sourceName = sourceName;
		this.targetName = targetName;
		this.config = config;
	}

	/**
	 * The git-flow setup, or null if git-flow was not initialized (no develop or production
	 * branch configured).
	 */
	@Nullable
	public static BranchRelations load(@NotNull JGitRepository repository, @NotNull Config config) {
		// Both keys live in subsection branch: [gitflow "branch"] with develop = develop and
		// master = main gives source develop and target main. If either key is missing the result
		// is null.
		String develop = config.getString(SECTION, "branch", "develop");
		String master = config.getString(SECTION, "branch", "master");
		return develop != null && master != null ? new BranchRelations(repository, develop, master, config) : null;
	}

	@Nullable
	public static BranchRelations load(@NotNull JGitRepository repository, @NotNull GitConfigLookup configLookup) {
		// Goes through create, which reads the repository's own config rather than the lookup.
		return create(repository, configLookup);
	}

	@Nullable
	public static BranchRelations create(@NotNull JGitRepository repository, @NotNull GitConfigLookup configLookup) {
		return load(repository, repository.getConfig());
	}

	@Nullable
	public static BranchRelations of(@NotNull JGitRepository repository, @NotNull GitConfigLookup configLookup) {
		return create(repository, configLookup);
	}

	/**
	 * The remote git-flow publishes to (gitflow.origin, else the default remote), or null.
	 */
	@Nullable
	public static ChangeEvent findChangeEvent(@NotNull RefsSnapshot index, @NotNull BranchRelations relations, @NotNull JGitRepository repository) {
		// gitflow.origin has no subsection. When it is set, its value is looked up by remote name,
		// and the default remote is not consulted even if findRemote returns null.
		String origin = relations.config.getString(SECTION, null, "origin");
		if (origin != null) {
			return index.findRemote(origin);
		}
		// Otherwise the first remote flagged as default, in the snapshot's order, is returned.
		for (GitRemote remote : index.getGitRemotes()) {
			if (remote.isDefault()) {
				return remote;
			}
		}
		return null;
	}

	@NotNull
	public String getSourceName() {
		return sourceName;
	}

	@NotNull
	public String getTargetName() {
		return targetName;
	}

	/**
	 * The develop branch.
	 */
	@NotNull
	public Branch getSource() {
		// Built from the configured name on each call, so isSource and isTarget rely on
		// Branch.equals, not identity.
		return Branch.fromName(sourceName);
	}

	/**
	 * The production branch.
	 */
	@NotNull
	public Branch getTarget() {
		return Branch.fromName(targetName);
	}

	public boolean isSource(@NotNull Branch branch) {
		return branch.equals(getSource());
	}

	public boolean isTarget(@NotNull Branch branch) {
		return branch.equals(getTarget());
	}

	/**
	 * Whether the branch is another than develop and its tip is contained in develop.
	 */
	@SneakyThrows(IOException.class)
	public boolean isMerged(@NotNull Branch branch) {
		Commit tip = repository.getTipCommit(branch);
		Commit develop = repository.getTipCommit(getSource());
		// A missing branch or a missing develop tip counts as not merged, and develop itself is
		// never reported as merged.
		if (tip == null || develop == null || isSource(branch)) {
			return false;
		}
		// A fresh RevWalk is created per call and closed by the try. isMergedInto is also true
		// when the tip equals develop's tip, so a branch at develop's commit counts as merged.
		try (RevWalk walk = new RevWalk(repository.getJGitRepository())) {
			return walk.isMergedInto(walk.parseCommit(tip), walk.parseCommit(develop));
		}
	}

	/**
	 * Whether the branch no longer exists.
	 */
	public boolean isDeleted(@NotNull Branch branch) {
		return repository.getTipCommit(branch) == null;
	}

	@NotNull
	public String getFeaturePrefix() {
		return getPrefix("feature", "feature/");
	}

	@NotNull
	public String getReleasePrefix() {
		return getPrefix("release", "release/");
	}

	@NotNull
	public String getHotfixPrefix() {
		return getPrefix("hotfix", "hotfix/");
	}

	@NotNull
	public String getSupportPrefix() {
		return getPrefix("support", "support/");
	}

	public boolean matchesDevelop(@NotNull Branch branch, boolean includeRemote) {
		return matchesName(branch, sourceName, includeRemote);
	}

	public boolean matchesMaster(@NotNull Branch branch, boolean includeRemote) {
		return matchesName(branch, targetName, includeRemote);
	}

	public boolean matchesFeature(@NotNull Branch branch) {
		return matchesPrefix(branch, getFeaturePrefix());
	}

	public boolean matchesRelease(@NotNull Branch branch) {
		return matchesPrefix(branch, getReleasePrefix());
	}

	public boolean matchesHotfix(@NotNull Branch branch) {
		return matchesPrefix(branch, getHotfixPrefix());
	}

	public boolean matchesSupport(@NotNull Branch branch) {
		return matchesPrefix(branch, getSupportPrefix());
	}

	private static boolean matchesName(Branch branch, String name, boolean includeRemote) {
		// && binds tighter than ||, so includeRemote only gates the remote case. Local branches
		// always qualify, and the name must equal the whole short name.
		return (branch.isLocalBranch() || includeRemote && branch.isRemoteBranch(false)) && name.equals(branch.getBranchName());
	}

	private static boolean matchesPrefix(Branch branch, String prefix) {
		// Unlike matchesName, remote branches always qualify here; startsWith is case-sensitive.
		return (branch.isLocalBranch() || branch.isRemoteBranch(false)) && branch.getBranchName().startsWith(prefix);
	}

	@NotNull
	private String getPrefix(String name, String defaultValue) {
		// An entry present in config replaces the default entirely: prefix feature = feat/ makes
		// matchesFeature test for feat/.
		String value = config.getString(SECTION, "prefix", name);
		return value != null ? value : defaultValue;
	}
}
