/*
 * A RecordListener that puts a RecordEntry, keyed by RepositoryKey, into the map given to its
 * constructor. record ignores calls with null settings or a skipped context. It also ignores a key
 * whose path is a valid RepoPath that the IndexCache already has entries for. Errors while
 * querying the cache are rethrown wrapped by CommandException.
 */
package norterex;

import java.util.Map;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

final class SessionRecorder implements RecordListener {
    final IndexCache sessionSource;
    final Map         recordsByKey;

    SessionRecorder(IndexCache sessionSource, Map map) {
        this.sessionSource = sessionSource;
        this.recordsByKey = map;
    }

    @Override
    @SneakyThrows
    public void record(@NotNull RepoContext context, @NotNull RepositoryKey key, RepoSettings settings) {
        if(settings == null) {
            return;
        }
        else if(context.isSkipped()) {
            return;
        }
        else if(RepoPath.isValid(key.getPath())) {
            RepoPath repoPath = RepoPath.parse(key.getPath());

            try {
                if(this.sessionSource.getEntries(repoPath).length > 0) {
                    return;
                }
            }
            catch(Exception gitException) {
                throw CommandException.wrap(gitException);
            }
        }

        // A later record for an equal key replaces the earlier entry in the map.
        this.recordsByKey.put(key, new RecordEntry(context, RepoLocation.create(settings, key.getId())));
    }
}
