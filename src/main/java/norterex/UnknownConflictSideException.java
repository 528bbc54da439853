package norterex;

/**
 * Thrown where a case that cannot happen is reached anyway, e.g. an unhandled enum constant.
 */
public class UnknownConflictSideException extends RuntimeException {

	public UnknownConflictSideException() {
		super("Unexpected state");
	}

	public UnknownConflictSideException(String message) {
		super(message);
	}

	public UnknownConflictSideException(Throwable cause) {
		super(cause);
	}
}
