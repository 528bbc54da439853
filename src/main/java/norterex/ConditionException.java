package norterex;

/**
 * Thrown by a condition check that cannot give an answer.
 */
public class ConditionException extends Exception {
    public ConditionException(String message) {
        super(message);
    }

    public ConditionException(String message, Throwable cause) {
        super(message, cause);
    }
}
