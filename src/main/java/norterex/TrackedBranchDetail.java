/*
 * Writes the tracked-branch row. A local branch goes through BranchItem.appendTrackedBranch with
 * the push target as the configured fallback. A remote branch shows its full name, labelled as
 * tracked or remote according to isShowAsTracked. Other refs write nothing.
 */
package norterex;

import com.miratra.common.gui.DetailText;
import com.miratra.common.gui.StyledText;
import org.jetbrains.annotations.NotNull;

final class TrackedBranchDetail implements DetailRenderer {
	private final BranchItem item;

	private TrackedBranchDetail(@NotNull BranchItem item) {
		this.item = item;
	}

	@Override
	public void appendTo(@NotNull StyledText text) {
		final ResolvedRef ref = item.getRefInfo();
		final Branch trackedBranch = item.getTrackedBranch();
		final Branch trackingBranch = item.getPushTarget();

		final Branch branchRef = ref.getRef();

		if (branchRef.isLocalBranch()) {
			BranchItem.appendTrackedBranch(item.getBranch(), trackedBranch, trackingBranch, text);
		} else if (branchRef.isRemoteBranch(true)) {
			final String name = branchRef.getFullName();
			DetailText.appendLabel(item.isShowAsTracked() ? "Tracked Branch" : "Remote Branch", text);
			text.append(name);
		}
	}

	TrackedBranchDetail(BranchItem item, BranchItemMarker marker) {
		this(item);
	}
}
