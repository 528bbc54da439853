package norterex;

/**
 * Tests commits against a criterion. getCommit may fail with OperationException.
 */
public interface CommitCriterion {
   boolean matches(Commit commit);

   Commit getCommit() throws OperationException;
}
