package norterex;

/** The outcome of scanning one root. */
public enum Result {
	OK, FAILED, CANCELLED
}
