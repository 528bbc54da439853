package norterex;

/**
 * Decides which items of a list are shown.
 */
public interface ItemFilter {
	boolean accept(Object item);
}
