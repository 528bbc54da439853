package norterex;

/**
 * A repository root as the source of model events; listeners get the root itself.
 */
public interface RootEvent {
}
