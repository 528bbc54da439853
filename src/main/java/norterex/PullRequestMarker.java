package norterex;

import java.util.List;

import com.miratra.common.gui.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Marks a branch that is the source of an incoming pull request of the named provider.
 */
final class PullRequestMarker extends BranchDetails {
	private final String title;

	PullRequestMarker(String title) {
		this.title = title;
	}

	@Override
	public void appendTo(@NotNull StyledText text) {
		appendInfoPrefix(text);
		text.append(title + " pull request ");
	}

	@Override
	public void addDetails(@NotNull List details, @NotNull DetailOptions textOptions) {
		details.add("Source of an incoming " + title + " pull request.");
	}
}
