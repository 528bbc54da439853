package norterex;

/** Runs a Log window action by id, as the branch tree's default and toggle actions do. */
final class ActionsHelper {
	final LogView view;

	ActionsHelper(LogView view) {
		this.view = view;
	}

	void run(ActionId id) {
		ActionBase action = view.commitDetails.getActions().get(id);
		if (action != null && action.isActionEnabled()) {
			action.invoke();
		}
	}
}
