package norterex;

/** Runs an action of the Log window when it is enabled. */
final class ActionDelegateImpl implements ActionDelegate {
	final LogView view;
	final RepositoryContext repositoryContext;

	ActionDelegateImpl(LogView view, RepositoryContext repositoryContext) {
		this.view = view;
		this.repositoryContext = repositoryContext;
	}

	@Override
	public void run(ActionBase action) {
		if (!view.isDisposed() && action.isActionEnabled()) {
			action.invoke();
		}
	}
}
