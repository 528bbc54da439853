package norterex;

public interface CommitVisitor2 extends CommitFactory {
    /**
     * A false result stops the walk.
     */
    boolean visit(CommitNode4 node, boolean allUnique, CommitNode4[] parents) throws GitException2;
}
