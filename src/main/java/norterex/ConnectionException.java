package norterex;

/**
 * The hosting provider could not be reached or refused the account.
 */
public class ConnectionException extends Exception {
	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
