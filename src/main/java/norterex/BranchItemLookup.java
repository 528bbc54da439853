package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the branch item of a pull request's source among the items of a branches panel.
 */
final class BranchItemLookup {
	private BranchItemLookup() {
	}

	/**
	 * The local branch tracking the source's remote branch; without one the remote branch itself.
	 * Null if no remote of index has the source's URL.
	 */
	@Nullable
	static BranchItem findItem(@NotNull RemoteSpec source, @NotNull Map branches, @NotNull RefsSnapshot index) {
		final Branch remoteBranch = RemoteSpec.findRef(source, index);
		if (remoteBranch == null) {
			return null;
		}
		for (BranchItem item : (Iterable<BranchItem>) branches.values()) {
			if (item.getBranch().isLocal() && remoteBranch.equals(item.getTrackedBranch())) {
				return item;
			}
		}
		return (BranchItem) branches.get(remoteBranch);
	}
}
