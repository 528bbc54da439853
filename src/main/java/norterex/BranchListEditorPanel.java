package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The branch list of a BranchPicker; each branch reads as its name. */
final class BranchListEditorPanel extends ListEditorPanel {
	BranchListEditorPanel(@NotNull BranchPicker picker, String label, @NotNull Composite parent) {
		super(label, parent);
	}

	@Override
	protected @NotNull String getText(@NotNull Object item) {
		return ((Branch) item).getName();
	}
}
