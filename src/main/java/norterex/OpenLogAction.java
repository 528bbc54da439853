package norterex;

/** Opens the log of the blamed file with the commit of the current line selected. */
final class OpenLogAction extends ActionBase {
	private final BlameNavigation navigation;
	private final LogOpener logOpener;

	OpenLogAction(BlameNavigation navigation, LogOpener logOpener) {
		super("Open Log");
		this.navigation = navigation;
		this.logOpener = logOpener;
	}

	@Override
	protected void perform() {
		BlameView view = navigation.getView();
		logOpener.openLog(view.getRepository().getWorkTree(), view.getPath(), navigation.getSelectedCommit());
	}
}
