package norterex;

/**
 * Work the graph view runs after it updated its rows.
 */
public interface UpdateCallback extends Runnable {
}
