package norterex;

/**
 * The settings object a ConfigNode belongs to, e.g. the hosting configuration of an account.
 */
public interface ConfigOwner {
}
