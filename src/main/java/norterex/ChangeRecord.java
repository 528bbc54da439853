package norterex;

/**
 * The recorded change of a file.
 */
public interface ChangeRecord {
	ChangeType getChangeType();
}
