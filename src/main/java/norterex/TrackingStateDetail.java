/*
 * Renders the Tracking State row by passing the item's tracked branch, upstream, ahead and behind
 * counts and svn info to BranchItem.appendTrackingState.
 */
package norterex;

import com.miratra.common.gui.StyledText;
import org.jetbrains.annotations.NotNull;

final class TrackingStateDetail implements DetailRenderer {
	private final BranchItem item;

	private TrackingStateDetail(@NotNull BranchItem item) {
		this.item = item;
	}

	@Override
	public void appendTo(@NotNull StyledText text) {
		BranchItem.appendTrackingState(
			item.getTrackedBranch(), item.getUpstream(),
			item.getAheadCount(), item.getBehindCount(), item.getSvnInfo(),
			text
		);
	}

	TrackingStateDetail(BranchItem item, BranchItemMarker marker) {
		this(item);
	}
}
