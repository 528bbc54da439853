/*
 * Visitor over simplified commits that also creates the nodes it is later given.
 */
package norterex;

public interface SimplifiedCommitVisitor<T extends SimplifiedCommit> extends CommitFactory {
    boolean visit(T node, boolean allUnique, T[] parents) throws OperationException;
}
