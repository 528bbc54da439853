package norterex;

/**
 * How a repository talks to its remotes; schedules the transfers.
 */
public interface Transport extends Scheduler {
}
