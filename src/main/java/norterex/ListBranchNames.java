/*
 * Backs forRepository: it holds the copied list of repository branches and the head read at
 * creation, which BranchNameSupport's name checks use.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ListBranchNames extends BranchNameSupport {
    final List branches;
    final Branch head;

    ListBranchNames(List branches, Branch head) {
        this.branches = branches;
        this.head = head;
    }

    @NotNull
    protected Collection getBranches() {
        return this.branches;
    }

    @Nullable
    protected Branch getHead() {
        return this.head;
    }
}
