/*
 * An OperationException with the message "Cancelled", or one that wraps a cause.
 */
package norterex;

public class CancelledException extends OperationException {
	public CancelledException() {
		super("Cancelled");
	}

	public CancelledException(Throwable cause) {
		super(cause);
	}
}
