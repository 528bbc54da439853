package norterex;

/**
 * Where push tasks report: the task handler of the window that pushes.
 */
public interface PushContext extends TaskHandler {
}
