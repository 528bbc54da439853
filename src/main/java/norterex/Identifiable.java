package norterex;

/**
 * Something with an identity of its own.
 */
public interface Identifiable {
}
