package norterex;

import org.jetbrains.annotations.NotNull;

class CachedEntryLookup implements EntryLookup {

    final RepoSnapshot state;
    final GraphCache repository;

    CachedEntryLookup(GraphCache graphCache, RepoSnapshot state) {
        repository = graphCache;
        this.state = state;
    }

    @Override
    public CommitNode2 find(@NotNull Commit commit, boolean create) {
        RepoSnapshot snapshot = state;
        // The node is fetched or created whatever the flag says. The flag only decides whether the
        // commit goes into updater.loaded, which refreshRefs copies into refreshed.
        CommitNode2 entry = GraphCache.getOrCreateNode(commit, null, snapshot);
        if (create) {
            snapshot.updater.loaded.add(commit);
        }
        return entry;
    }

}
