package norterex;

/**
 * Thrown when a revision expression cannot be parsed.
 */
public class RevParseException extends Exception {
	public RevParseException(String message) {
		super(message);
	}
}
