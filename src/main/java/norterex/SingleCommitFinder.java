/*
 * Simplifier callback for findCommit: it checks cancellation on each commit, and the first commit
 * flagged as visited has its id stored in the shared one-element array and returns false to end
 * the walk; any other commit lets the walk continue.
 */
package norterex;

import java.util.List;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;

class SingleCommitFinder implements SimplifyCallback<ParsedCommit> {
    final CancelCheck cancelCheck;
    final Commit[] result;
    final CommitWalker owner;
    
    SingleCommitFinder(final CommitWalker commitWalker, final CancelCheck cancelCheck, final Commit[] result) {
        this.owner = commitWalker;
        this.cancelCheck = cancelCheck;
        this.result = result;
    }
    
    @Override
    @SneakyThrows
    public boolean onCommit(final @NotNull ParsedCommit commit, final String[][] lines, final @NotNull List parents, final boolean visited) {
        if (this.cancelCheck.isCancelled()) {
            throw new CancelledException();
        }
        if (visited) {
            this.result[0] = ObjectIds.toCommit(commit);
            return false;
        }
        return true;
    }
}
