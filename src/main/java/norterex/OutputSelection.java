package norterex;

/**
 * Keeps the running command's entry in sight while it is bound; binding null lets the view go.
 */
final class OutputSelection {
	private final OutputView view;
	private final boolean takeFocus;

	OutputSelection(OutputView view, boolean takeFocus) {
		this.view = view;
		this.takeFocus = takeFocus;
	}

	void bind(Object node) {
		view.setFollowed(node);
		if (node != null && takeFocus) {
			view.focus(node);
		}
	}
}
