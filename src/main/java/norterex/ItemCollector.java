package norterex;

/**
 * Receives the items a BranchFilter contributes while the branches view collects its actions.
 */
public interface ItemCollector {
}
