/*
 * Backs forReadOnlyBranches, handing the name checks the given collection by reference and a head
 * that may be null.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ReadOnlyBranchNames extends BranchNameSupport {
    final Collection branches;
    final Branch head;

    ReadOnlyBranchNames(Collection branches, Branch head) {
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
