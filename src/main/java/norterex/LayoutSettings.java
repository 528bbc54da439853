package norterex;

/**
 * What a graph layout is tuned by: the ranker or history index it is built with.
 */
public interface LayoutSettings {
}
