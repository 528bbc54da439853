/*
 * Carries an error message and optional details. Only the two-string constructors can set details;
 * the constructors that take a cause leave them null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A failed Git operation: a headline message and optional details for the error dialog.
 */
public class OperationException extends Exception {

	@Nullable
	private final String details;

	public OperationException(String message) {
		this(message, (String) null);
	}

	public OperationException(String message, @Nullable String details) {
		super(message);
		this.details = details;
	}

	public OperationException(String message, Throwable cause) {
		super(message, cause);
		this.details = null;
	}

	public OperationException(Throwable cause) {
		// A cause without a message, such as new NullPointerException(), yields its toString, the
		// class name, as the message.
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
		this.details = null;
	}

	@Nullable
	public String getDetails() {
		return details;
	}
}
