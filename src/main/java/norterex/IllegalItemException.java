package norterex;

/**
 * An item was built from values that do not fit together.
 */
public class IllegalItemException extends IllegalStateException {
	public IllegalItemException(String message) {
		super(message);
	}
}
