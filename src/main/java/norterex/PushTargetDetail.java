/*
 * Detail row that passes the item's upstream, when it is set, to BranchItem.appendPushTarget,
 * which skips it if it equals the tracked branch.
 */
package norterex;

import com.miratra.common.gui.StyledText;
import org.jetbrains.annotations.NotNull;

final class PushTargetDetail implements DetailRenderer {
	private final BranchItem item;

	private PushTargetDetail(@NotNull BranchItem item) {
		this.item = item;
	}

	@Override
	public void appendTo(@NotNull StyledText text) {
		final Branch pushTarget = item.getUpstream();
		if (pushTarget == null) {
			return;
		}

		BranchItem.appendPushTarget(item.getBranch(), item.getTrackedBranch(), pushTarget, text);
	}

	PushTargetDetail(BranchItem item, BranchItemMarker marker) {
		this(item);
	}
}
