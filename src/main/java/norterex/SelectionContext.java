package norterex;

/**
 * What a selection action is enabled for: the selection of a view (Selection is one).
 */
public interface SelectionContext {
}
