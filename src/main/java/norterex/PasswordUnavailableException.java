package norterex;

/**
 * A stored password could not be read, e.g. because the master password was not given.
 */
public class PasswordUnavailableException extends RuntimeException {
	public PasswordUnavailableException(String message) {
		super(message);
	}
}
