package norterex;

/**
 * An operation was aborted before it finished.
 */
public class OperationAbortedException extends RuntimeException {
	public OperationAbortedException(String message) {
		super(message);
	}
}
