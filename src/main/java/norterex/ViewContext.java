package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The window side of the branch view that actions act on: its selection and repository, and a
 * place for messages to the user.
 */
public interface ViewContext extends com.miratra.common.gui.ViewContext, ActionSource {
	@NotNull RefSelection getRefSelection();

	@NotNull SelectionState getSelectionState();

	@Nullable RepoNode getRepoNode();

	void showMessage(@NotNull String message);

	/** The refs selected in the view. */
	interface RefSelection {
		boolean isSingleSelection();

		boolean isMultiSelection();

		/** The selected remote, if the selection is one. */
		@Nullable UrlEntry getSelected(boolean includePlain, boolean includeMarked);
	}
}
