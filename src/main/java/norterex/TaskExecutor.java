package norterex;

/**
 * Runs background tasks and decides at which level their notices are shown.
 */
public interface TaskExecutor extends LevelProvider {
}
