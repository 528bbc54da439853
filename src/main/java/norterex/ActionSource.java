package norterex;

/**
 * What an action applies to (a view's selection, the current entry, ...); an action reads its
 * enabled state from it.
 */
public interface ActionSource {
}
