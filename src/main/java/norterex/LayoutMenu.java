package norterex;

/** The parts the Log window's layout menu is built from: its commit actions and selection. */
final class LayoutMenu {
	final ActionSetHolder actions;
	final SelectionHandler selectionHandler;

	LayoutMenu(ActionSetHolder actions, SelectionHandler selectionHandler) {
		this.actions = actions;
		this.selectionHandler = selectionHandler;
	}
}
