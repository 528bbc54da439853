/*
 * Menu action that is applicable only while the blame navigation reports it can go to the first
 * commit, and then asks the navigation to go there.
 */
package norterex;

/** Shows the oldest commit of the file. */
final class FirstCommitAction extends ActionBase {
	private final BlameNavigation navigation;

	FirstCommitAction(BlameNavigation navigation) {
		super("Go to First Commit");
		this.navigation = navigation;
	}

	@Override
	protected boolean isApplicable() {
		return navigation.canGoToFirst();
	}

	@Override
	protected void perform() {
		navigation.goToFirst();
	}
}
