package norterex;

/**
 * One of the values a BranchState can be set to; values are compared by identity.
 */
public interface BranchValue {
}
