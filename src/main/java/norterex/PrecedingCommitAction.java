package norterex;

/** Shows the commit of the file before the one that last changed the current line. */
final class PrecedingCommitAction extends ActionBase {
	private final BlameNavigation navigation;

	PrecedingCommitAction(BlameNavigation navigation) {
		super("Go to Preceding Commit");
		this.navigation = navigation;
	}

	@Override
	protected boolean isApplicable() {
		return navigation.canGoToPreceding();
	}

	@Override
	protected void perform() {
		navigation.goToPreceding();
	}
}
