package norterex;

/**
 * Input that a dialog or check rejects; the message, if any, tells the user why.
 */
public class ValidationException extends Exception {

	public ValidationException() {
	}

	public ValidationException(String message) {
		super(message);
	}
}
