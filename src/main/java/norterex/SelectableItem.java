package norterex;

/**
 * Declares no members beyond those inherited from CommitSource4.
 */
public interface SelectableItem extends CommitSource4 {
}
