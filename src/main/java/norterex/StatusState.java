/*
 * The four states a status entry can report, each with a display label that labelOf returns.
 */
package norterex;

/**
 * The state a status entry reports.
 */
public enum StatusState {
	PENDING("Pending"),
	SUCCESS("Success"),
	FAILURE("Failure"),
	ERROR("Error");

	private final String label;

	StatusState(String label) {
		this.label = label;
	}

	public static String labelOf(StatusState state) {
		return state.label;
	}
}
