package norterex;

/** The commit actions of a Log window together with the window. */
final class ActionSetHolder {
	final CommitActions commitActions;
	final LogView view;

	ActionSetHolder(CommitActions commitActions, LogView view) {
		this.commitActions = commitActions;
		this.view = view;
	}
}
