package norterex;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.Nullable;

/** The group of the branch tree a ref belongs to. */
public enum RefCategory {
	TOP_LEVEL, LOCAL, REMOTE, TAG, META, OTHER, FEATURE, HOTFIX, RELEASE, SUPPORT;

	/**
	 * The category of the ref and, for a remote branch, the ref of its remote; null for a ref that
	 * is not shown. Branches under a Git-Flow prefix go to their flow group; remote ones only when
	 * showRemoteOnly is set.
	 */
	public static @Nullable GitRepo<RefCategory, RemoteKey> categorize(Branch branch, boolean showHidden, boolean showRemoteOnly,
			@Nullable BranchRelations relations, RefsSnapshot index) {
		if (branch.isHidden() && !showHidden) {
			return null;
		}
		String name = branch.getFullName();
		if (branch.isHead()) {
			return new GitRepo<>(TOP_LEVEL, null);
		}
		if (name.startsWith(Constants.R_TAGS)) {
			return new GitRepo<>(TAG, null);
		}
		boolean local = branch.isLocal();
		if (local || branch.isRemote()) {
			RefCategory flow = relations != null && (local || showRemoteOnly) ? flowCategory(branch.getBranchName(), relations) : null;
			if (flow != null) {
				return new GitRepo<>(flow, null);
			}
			return local ? new GitRepo<>(LOCAL, null) : new GitRepo<>(REMOTE, branch.getRemote());
		}
		return new GitRepo<>(name.startsWith("refs/meta/") ? META : OTHER, null);
	}

	private static RefCategory flowCategory(String name, BranchRelations relations) {
		if (name.startsWith(relations.getFeaturePrefix())) {
			return FEATURE;
		}
		if (name.startsWith(relations.getHotfixPrefix())) {
			return HOTFIX;
		}
		if (name.startsWith(relations.getReleasePrefix())) {
			return RELEASE;
		}
		return name.startsWith(relations.getSupportPrefix()) ? SUPPORT : null;
	}
}
