package norterex;

import com.miratra.common.gui.DetailText;
import com.miratra.common.gui.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the Remote line for an item that a remote change (fetch, push) concerns, else nothing.
 */
final class ExtraDetailRenderer implements DetailRenderer {
	private final BranchItem item;

	ExtraDetailRenderer(@NotNull BranchItem item) {
		this.item = item;
	}

	@Override
	public void appendTo(@NotNull StyledText text) {
		final ChangeEvent repository = item.getRepository();
		if (repository == null) {
			return;
		}

		text.lineBreak(1);
		DetailText.appendLabel("Remote", text);
		text.append(repository.getName());
	}
}
