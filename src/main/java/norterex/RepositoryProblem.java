package norterex;

import com.miratra.common.gui.RichTextBuilder;
import com.miratra.common.gui.TextBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A problem or warning found in a repository, shown as a notice. Subclasses describe it, with
 * either kind of text builder, and may offer links.
 */
public abstract class RepositoryProblem {

	@NotNull
	protected final RepositoryModelManager manager;
	@Nullable
	protected final String helpKey;

	protected RepositoryProblem(@NotNull RepositoryModelManager manager, @Nullable String helpKey) {
		this.manager = manager;
		this.helpKey = helpKey;
	}

	public void describe(@NotNull TextBuilder out) {
		describe((RichTextBuilder) out);
	}

	public void describe(@NotNull RichTextBuilder text) {
		describe((TextBuilder) text);
	}

	/**
	 * A link of the description was clicked.
	 */
	public void fix(@NotNull ProblemHandle handle, @NotNull String action) {
		onLinkClicked(handle, action);
	}

	/**
	 * By default a click dismisses the notice.
	 */
	public void onLinkClicked(@NotNull ProblemHandle handle, @NotNull String action) {
		manager.problemNotifier.dismiss(handle, true);
	}
}
