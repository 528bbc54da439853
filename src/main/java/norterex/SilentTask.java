package norterex;

/** Marks a task that runs without progress dialog or output view entry (e.g. background fetch). */
public interface SilentTask {
}
