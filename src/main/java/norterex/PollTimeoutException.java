package norterex;

/**
 * A polled condition did not become true within its time.
 */
public class PollTimeoutException extends ConditionException {
	public PollTimeoutException(String message) {
		super(message);
	}
}
