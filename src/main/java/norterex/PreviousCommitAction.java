/*
 * Delegates both applicability and effect to the BlameNavigation it is given, so the action is
 * offered only while that navigation can step back.
 */
package norterex;

/** Shows the next older commit of the file. */
final class PreviousCommitAction extends ActionBase {
	private final BlameNavigation navigation;

	PreviousCommitAction(BlameNavigation navigation) {
		super("Go to Previous Commit");
		this.navigation = navigation;
	}

	@Override
	protected boolean isApplicable() {
		return navigation.canGoToPrevious();
	}

	@Override
	protected void perform() {
		navigation.goToPrevious();
	}
}
