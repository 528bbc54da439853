/*
 * Picks, from branch items, the resolved refs whose branch is local or tracked and not hidden.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class BranchCandidates {
    private final List items;

    public BranchCandidates(@NotNull List items) {
        this.items = items;
    }

    @NotNull
    public List getCandidates() {
        ArrayList rv = new ArrayList();
        Iterator iterator = this.items.iterator();

        while(iterator.hasNext()) {
            BranchItem item = (BranchItem)iterator.next();
            ResolvedRef ref = item.getRefInfo();
            Branch branch = ref.getBranch();
            // hasTracking(true) admits a non-local tracked branch, and a hidden branch is dropped
            // even when it is local.
            if ((branch.isLocal() || branch.hasTracking(true)) && !branch.isHidden()) {
                rv.add(ref);
            }
        }

        return rv;
    }
}
