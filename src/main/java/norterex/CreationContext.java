package norterex;

/**
 * The state a ControllerCreator makes its dialog for (e.g. the licence status).
 */
public interface CreationContext {
}
