package norterex;

/**
 * Drives one modal dialog or wizard.
 */
public interface Controller {
	/** Shows the dialog and waits until it is closed; true if the user confirmed it. */
	boolean show();
}
