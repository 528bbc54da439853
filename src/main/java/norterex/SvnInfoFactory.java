package norterex;

/** The SVN info of a branch or other ref, from the repository markers; null for refs not from SVN. */
final class SvnInfoFactory {
	static SvnInfo forBranch(Branch branch, Markers markers) {
		return forRef(branch, markers);
	}

	static SvnInfo forRef(Branch ref, Markers markers) {
		SvnRepo repository = markers.get(ref);
		return repository != null ? new SvnInfo(repository) : null;
	}
}
