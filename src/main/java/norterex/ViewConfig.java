package norterex;

/**
 * The display options of a repository window.
 */
public interface ViewConfig {
}
