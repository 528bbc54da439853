/*
 * Resolves a commit to its graph node through GraphCache.getOrCreateNode with the held snapshot.
 * When create is true, it also records the commit in the snapshot updater's loaded set, so the
 * next completed branch refresh includes it.
 */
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
    public LogCommitNode find(@NotNull Commit commit, boolean create) {
        RepoSnapshot snapshot = state;
        LogCommitNode entry = GraphCache.getOrCreateNode(commit, null, snapshot);
        if (create) {
            // The commit is recorded even if the lookup returned null.
            snapshot.updater.loaded.add(commit);
        }
        return entry;
    }

}
