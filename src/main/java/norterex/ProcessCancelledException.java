package norterex;

/**
 * The process was killed because it was cancelled or interrupted.
 */
public class ProcessCancelledException extends ProcessException {
    public ProcessCancelledException(String message) {
        super(message);
    }
}
