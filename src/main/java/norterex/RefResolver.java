package norterex;

/**
 * Allows resolution of a branch reference.
 *
 */
public interface RefResolver {

	/**
	 * Resolve the given branch reference.
	 *
	 * @param ref  the branch reference to resolve
	 * @param relations the branch relations used for resolving
	 * @return the resolved branch
	 */
	Branch resolve(Branch ref, BranchRelations relations);

}
