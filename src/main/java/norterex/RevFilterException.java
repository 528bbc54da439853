package norterex;

/** Thrown when a date text cannot be parsed. */
public class RevFilterException extends RevParseException {
	public RevFilterException(String message) {
		super(message);
	}
}
