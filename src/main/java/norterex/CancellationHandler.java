package norterex;

/**
 * Tells an editor's background work whether the user cancelled it.
 */
public interface CancellationHandler extends Condition {
}
