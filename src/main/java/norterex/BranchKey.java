package norterex;

import org.jetbrains.annotations.NotNull;

/** A copy of a repository's branch entry that is also its key, as SvnTaskFactory takes the entry of a message panel. */
final class BranchKey extends BranchEntry implements ContentKey {
	BranchKey(@NotNull BranchEntry e) {
		super(e.getFile(), e.getType(), e.getLayout(), e.getCurrentBranch(), e.getHead(), e.isActive(), e.getUpstreamBranch(), e.getSvnInfo(), e.getStash(), e.getChildren(),
				e.getFilters(), e.getCommitIndex(), e.isCloned(), e.getExtras(), e.getRelations(), e.getHook(), e.getCallbacks(), e.getFileSystem(), e.getExtension());
	}
}
