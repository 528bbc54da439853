package norterex;

/**
 * Shows the progress and outcome of an editor's work in the window's status line.
 */
public interface ProgressTracker extends StatusSink {
}
