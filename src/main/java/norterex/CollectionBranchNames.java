/*
 * Backs the forBranches factory: BranchNameSupport's name checks scan the stored collection, which
 * is kept by reference, and compare against the stored head.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CollectionBranchNames extends BranchNameSupport {
    final Collection branches;
    final Branch head;

    CollectionBranchNames(Collection branches, Branch head) {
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
