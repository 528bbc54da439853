/*
 * Renders table rows as branch names and sorts them with a text comparator in default mode;
 * getText casts each element to Branch, so a row of any other type fails with ClassCastException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BranchTableRenderer extends TableRenderer {

	final BranchTableOwner owner;

	BranchTableRenderer ( BranchTableOwner owner, boolean multiSelection ) {
		super( multiSelection );
		this.owner = owner;
	}

	@NotNull
	@Override
	protected CellComparator createComparator () {
		return new TextCellComparator( CompareMode.DEFAULT );
	}

	protected String branchName ( @NotNull Branch branch ) {
		return branch.getName();
	}

	@Override
	protected String getText ( @NotNull Object element ) {
		return branchName( (Branch) element );
	}
}
