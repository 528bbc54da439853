package norterex;

/** Decides for the Log window's branch tree whether meta refs get a group: only at the repository root. */
final class BranchTreeHandler implements BranchVisibility {
	final LogView view;
	final RepositoryContext repositoryContext;

	BranchTreeHandler(LogView view, RepositoryContext repositoryContext) {
		this.view = view;
		this.repositoryContext = repositoryContext;
	}

	@Override
	public boolean isVisible() {
		return view.getRepoPath().isRoot();
	}
}
