/*
 * Callback for one commit entry, given a commit set, the repository and a cancel check. It returns
 * a boolean and may throw ScanException.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface CommitHandler {

    boolean processCommit(
        @NotNull CommitEntry entry,
        Set commitCollection,
        @NotNull JGitRepository r,
        @NotNull CancelCheck cancelCheck) throws ScanException;

}
