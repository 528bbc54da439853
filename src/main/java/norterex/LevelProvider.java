package norterex;

/**
 * The owner of a notice that decides at which level it is shown; a notice may have none.
 */
public interface LevelProvider {
}
