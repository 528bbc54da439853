/*
 * Writes the SVN Repository row from the item's svn info using the repository's toString. Nothing
 * is written when either the svn info or its repository is null.
 */
package norterex;

import com.miratra.common.gui.DetailText;
import com.miratra.common.gui.StyledText;
import org.jetbrains.annotations.NotNull;

final class SvnRepositoryDetail implements DetailRenderer {
	private final BranchItem item;

	private SvnRepositoryDetail(@NotNull BranchItem item) {
		this.item = item;
	}

	@Override
	public void appendTo(@NotNull StyledText text) {
		final SvnInfo svnInfo = item.getSvnInfo();
		if (svnInfo == null) {
			return;
		}

		final SvnRepo repo = svnInfo.getRepository();
		if (repo != null) {
			DetailText.appendLabel("SVN Repository", text);
			text.append(repo.toString());
		}
	}

	SvnRepositoryDetail(BranchItem item, BranchItemMarker marker) {
		this(item);
	}
}
