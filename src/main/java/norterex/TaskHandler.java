package norterex;

/**
 * The window side of a push task (PushPlanner, GerritPushTask): what it needs to run the push.
 */
public interface TaskHandler extends PushContextHolder {
}
