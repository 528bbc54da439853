package norterex;

/**
 * A window's current entry; tells whether a newly shown repository should be selected in it.
 */
public interface EntryProvider {
	boolean shouldSelect();
}
