package norterex;

import java.util.List;

import com.miratra.common.gui.ActionItem;
import com.miratra.q.gui.Accelerator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Journal action on the one selected commit row; it follows the selection of the view.
 */
public abstract class CommitActionBase extends ActionBase {
	@NotNull
	protected final JournalView model;

	protected CommitActionBase(@NotNull String title, @NotNull CurrentEntryProvider selection, @NotNull ActionContext context, @NotNull JournalView model) {
		super(title);
		this.model = model;
		selection.addSelectionListener(this::updateEnabled);
	}

	protected abstract boolean isEnabled(@NotNull CommitRow row);

	protected abstract void execute(@NotNull CommitRow row);

	protected void executeRow(CommitRow row) {
		execute(row);
	}

	/** A hook for subclasses; menu items need nothing beyond the action's own text and icon. */
	public void configureItem(ActionItem item) {
	}

	public void setIcon(@NotNull ActionId id) {
		setActionId(id);
	}

	public void setAction(@Nullable Accelerator shortcut) {
		setAccelerator(shortcut);
	}

	@Override
	protected boolean computeEnabled() {
		CommitRow row = getSelectedRow();
		return row != null && isEnabled(row);
	}

	@Override
	protected void runAction() {
		CommitRow row = getSelectedRow();
		if (row != null) {
			executeRow(row);
		}
	}

	/** The single selected row; a journal node is passed as a row holding that node. */
	@Nullable
	private CommitRow getSelectedRow() {
		List selected = model.getSelectedCommits();
		if (selected.size() != 1) {
			return null;
		}
		Object item = selected.get(0);
		return item instanceof CommitNode ? new CommitNodeItem((CommitNode) item) : (CommitRow) item;
	}
}
