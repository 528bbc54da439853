package norterex;

/**
 * Nodes shown as related to a graph node besides its children (ChildrenSource.getRelated).
 */
public interface RelatedNodes {
}
