package norterex;

/**
 * Has no members. Only the type itself carries meaning.
 */
public interface CommandMarker extends CommandTag {
}
