package norterex;

/** The role of a dialog button; cancel buttons are placed by the platform's rule. */
public enum ButtonType {
	AFFIRMATION,
	CANCEL
}
