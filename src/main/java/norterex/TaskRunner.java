package norterex;

/** Runs a task of the setup wizard under a progress display. */
public interface TaskRunner extends ProgressRunner {
}
