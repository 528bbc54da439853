package norterex;

/**
 * What a change of graph roots is reported as coming from.
 */
public interface RootsSource {
}
