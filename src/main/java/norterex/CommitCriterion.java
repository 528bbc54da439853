package norterex;

/**
 * Tests commits against a criterion. getCommit may fail with GitException2.
 */
public interface CommitCriterion {
   boolean matches(Commit commit);

   Commit getCommit() throws GitException2;
}
