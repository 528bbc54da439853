package norterex;

/** Receives the button the user closed a dialog with. */
public interface DialogResultHandler {
	/** For dialogs whose result does not matter. */
	DialogResultHandler DUMMY = result -> {
	};

	void handleResult(int result);
}
