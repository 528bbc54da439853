/*
 * On each selection change, this listener gives the optional selection action a fresh state from
 * the journal view. It also sets the optional show-refs action's check mark from the graph.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Keeps the window's Journal actions in step with the rows selected in the Journal. */
final class SelectionTableAction implements TableListener {
	private final JournalView view;
	@Nullable
	private final AuxRefAction selectionAction;
	@Nullable
	private final ActionBase showRefsAction;

	SelectionTableAction(@NotNull JournalView view, @Nullable AuxRefAction selectionAction, @Nullable ActionBase showRefsAction) {
		this.view = view;
		this.selectionAction = selectionAction;
		this.showRefsAction = showRefsAction;
	}

	@Override
	public void selectionChanged(@NotNull List selectedItems) {
		// Either action may be null, and each is updated only when present.
		if (selectionAction != null) {
			selectionAction.setSelection(view.createState());
		}
		if (showRefsAction != null) {
			// The flag is read from the graph each time, so the check mark follows the graph's
			// current setting.
			showRefsAction.setChecked(view.graph.isShowRefs());
		}
	}
}
