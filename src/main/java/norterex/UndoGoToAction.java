package norterex;

/** Shows the revision shown before the last move. */
final class UndoGoToAction extends ActionBase {
	private final BlameNavigation navigation;

	UndoGoToAction(BlameNavigation navigation) {
		super("Undo Go To");
		this.navigation = navigation;
	}

	@Override
	protected boolean isApplicable() {
		return navigation.canUndo();
	}

	@Override
	protected void perform() {
		navigation.undoGoTo();
	}
}
