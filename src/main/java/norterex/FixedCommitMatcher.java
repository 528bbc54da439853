/*
 * A commit criterion fixed to the one commit given at construction: matches compares against it
 * with Objects2.areEqual, and getCommit returns it without ever throwing OperationException.
 */
package norterex;

public class FixedCommitMatcher implements CommitCriterion {
   private final Commit commit;

   public FixedCommitMatcher(Commit commit) {
      this.commit = commit;
   }

   @Override
   public boolean matches(Commit other) {
      if(other == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return Objects2.areEqual(other, this.commit);
      }
   }

   @Override
   public Commit getCommit() {
      // A matcher built with null throws IllegalStateException here, while peekCommit returns the
      // null as is.
      Commit commit = this.commit;
      if(commit == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return commit;
      }
   }

   @Override
   public String toString() {
      return this.commit.toString();
   }

   public Commit peekCommit() {
      return this.commit;
   }
}
