package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on the selection of a table; it follows the selection's changes. */
abstract class TableAction<T extends TableSelection> extends ActionBase {
	private final T selection;

	protected TableAction(@NotNull T selection) {
		this.selection = selection;
		selection.addListener(this::update);
	}

	@Override
	protected boolean isApplicable() {
		return isEnabled(selection);
	}

	/** Whether the table still shows rows. */
	protected boolean isEnabled(@NotNull T selection) {
		return !selection.getControl().isDisposed();
	}

	@Override
	protected void perform() {
		perform(selection);
	}

	protected abstract void perform(@NotNull T selection);
}
