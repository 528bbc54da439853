/*
 * Decides whether the branch tree builder adds meta refs.
 */
package norterex;

public interface BranchVisibility {
	public static final BranchVisibility	DEFAULT		= new DefaultBranchVisibility();

	boolean isVisible();
}
