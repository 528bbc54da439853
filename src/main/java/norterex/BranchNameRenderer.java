/*
 * Table text column whose cell text is the element's branch name; getCellText casts the element,
 * so every row value must be a Branch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BranchNameRenderer extends TextColumn {

	final BranchTableOwner owner;

	BranchNameRenderer ( BranchTableOwner owner, String headerText ) {
		super( headerText );
		this.owner = owner;
	}

	public String branchName ( @NotNull Branch branch ) {
		return branch.getName();
	}

	@Override
	public String getCellText ( @NotNull Object element ) {
		return branchName( (Branch) element );
	}
}
