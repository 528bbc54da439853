package norterex;

/** Watches a task started for the user; a task given one reports its updates to it. */
public interface TaskMonitor {
}
