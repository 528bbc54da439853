package norterex;

/** Shows the next newer commit of the file, or the working tree after the newest. */
final class NextCommitAction extends ActionBase {
	private final BlameNavigation navigation;

	NextCommitAction(BlameNavigation navigation) {
		super("Go to Next Commit");
		this.navigation = navigation;
	}

	@Override
	protected boolean isApplicable() {
		return navigation.canGoToNext();
	}

	@Override
	protected void perform() {
		navigation.goToNext();
	}
}
