/*
 * Supplies each element's key as its branch name; getKey casts the element, so every element must
 * be a Branch.
 */
package norterex;

class BranchKeyProvider extends KeyProvider {

	final BranchTableOwner owner;

	BranchKeyProvider ( BranchTableOwner owner ) {
		this.owner = owner;
	}

	protected String branchName ( Branch branch ) {
		return branch.getName();
	}

	@Override
	protected String getKey ( Object element ) {
		return branchName( (Branch) element );
	}
}
