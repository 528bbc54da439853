package norterex;

/**
 * Thrown by a condition check that cannot give an answer; polling then ends at once.
 */
public class ConditionException extends PollTimeoutException {
    public ConditionException(String message) {
        super(message);
    }
}
