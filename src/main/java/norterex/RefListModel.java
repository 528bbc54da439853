package norterex;

/**
 * The ref list of a repository window.
 */
public interface RefListModel {
}
