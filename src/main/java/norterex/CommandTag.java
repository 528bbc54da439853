package norterex;

/**
 * Marks types that commands carry as tags; it has no members.
 */
public interface CommandTag {
}
