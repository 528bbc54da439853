package norterex;

/**
 * The hooks of a repository, read from its configuration.
 */
public interface Hooks extends ConfigSource {
}
