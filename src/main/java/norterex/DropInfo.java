package norterex;

/**
 * Describes what is being dropped in a drag-and-drop.
 */
public interface DropInfo {
}
