package norterex;

/**
 * Supplies a value when asked.
 */
public interface ValueProvider {
	Object get();
}
