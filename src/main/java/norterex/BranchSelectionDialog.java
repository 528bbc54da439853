/*
 * Builds a checkable SWT table from a BranchSelectionModel and writes the check states back on
 * save. Each row carries its RefItem as data, so save maps rows back to branches without relying
 * on row indexes.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * Lists the branches of a branch selection filter with check boxes; OK stores the checked ones
 * as the shown branches.
 */
final class BranchSelectionDialog extends BaseDialog {
	private final BranchSelectionModel branches;
	private final int selectedIndex;
	private Table table;

	/** selectedIndex is the row to select first, -1 for none. */
	BranchSelectionDialog(@NotNull BranchSelectionFilter filter, Image image, int selectedIndex) {
		super(filter.getStyle(), filter.getHeading(), filter.getMessage(), image, filter.getParent());
		this.branches = filter.getBranches();
		this.selectedIndex = selectedIndex;
		setTitle(filter.getShortName());
	}

	@Override
	protected @NotNull Control createControl(@NotNull Composite parent) {
		// SWT.CHECK gives each row a check box, separate from the row selection set below.
		table = new Table(parent, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
		for (RefItem branch : branches.getBranches()) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(branch.getRef().getDisplayName());
			item.setChecked(branches.isSelected(branch));
			item.setData(branch);
		}
		// An index outside the rows, including -1, leaves nothing selected.
		if (selectedIndex >= 0 && selectedIndex < table.getItemCount()) {
			table.setSelection(selectedIndex);
		}
		return table;
	}

	@Override
	protected void save() {
		// Every row is written, checked or not, before the base save runs, so unchecking a row
		// clears it in the model.
		for (TableItem item : table.getItems()) {
			branches.setSelected((RefItem)item.getData(), item.getChecked());
		}
		super.save();
	}
}
