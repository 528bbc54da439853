package norterex;

import org.jetbrains.annotations.NotNull;

final class CommitFilterDelegate implements EntryFilter {
    
    final EntryFilter delegate;
    
    CommitFilterDelegate(EntryFilter delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean accept(@NotNull CommitEntry entry, @NotNull JGitRepository r) throws CancelledException {
        EntryFilter filter = delegate;
        // The delegate's result is returned as is. A CancelledException
        // from the delegate still propagates.
        return filter.accept(entry, r);
    }

}
