package norterex;

/**
 * A polled condition did not become true within its time, or its check could give no answer.
 */
public class PollTimeoutException extends Exception {
	public PollTimeoutException(String message) {
		super(message);
	}
}
