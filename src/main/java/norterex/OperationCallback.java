package norterex;

/** Work handed to an operation runner, run once the operation may start. */
public interface OperationCallback extends Runnable {
}
