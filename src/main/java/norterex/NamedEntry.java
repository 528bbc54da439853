package norterex;

/**
 * An entry that has a name.
 */
interface NamedEntry {
	String getName();
}
