/*
 * Renders the Local Branch row for a BranchItem; BranchItem.appendLocalBranch writes nothing
 * unless the item's ref is a local branch.
 */
package norterex;

import com.miratra.common.gui.StyledText;
import org.jetbrains.annotations.NotNull;

final class HeadDetail implements DetailRenderer {
	private final BranchItem item;

	private HeadDetail(@NotNull BranchItem item) {
		this.item = item;
	}

	@Override
	public void appendTo(@NotNull StyledText text) {
		BranchItem.appendLocalBranch(item.getRefInfo().getRef(), text);
	}

	HeadDetail(BranchItem item, BranchItemMarker marker) {
		this(item);
	}
}
