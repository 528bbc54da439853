package norterex;

/**
 * A hosting API answer lacks an expected element or cannot be read.
 */
public class ApiException extends Exception {
	public ApiException(String message) {
		super(message);
	}

	public ApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
