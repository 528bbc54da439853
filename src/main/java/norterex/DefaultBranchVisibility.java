package norterex;

/** Gives meta refs their group wherever the branch tree is shown. */
final class DefaultBranchVisibility implements BranchVisibility {
	@Override
	public boolean isVisible() {
		return true;
	}
}
