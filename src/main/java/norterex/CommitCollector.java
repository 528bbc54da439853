/*
 * Gathers the entry of each distinct commit into a list. The seen set drops repeat commits, and
 * the collected list keeps first-seen order. accept always returns false, so every entry is
 * rejected even as it is recorded.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CommitCollector implements EntryFilter {

    final Set seen;
    final List collected;
    final GraphCache repository;

    CommitCollector(GraphCache graphCache, Set set, List list) {
        repository = graphCache;
        seen = set;
        collected = list;
    }

    @Override
    public boolean accept(@NotNull CommitEntry entry, @NotNull JGitRepository r) {
        if (seen.add(entry.getCommit())) {
            collected.add(entry);
        }
        return false;
    }

}
