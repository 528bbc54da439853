/*
 * Shares one repository per absolute directory and counts its opens. open creates the repository
 * through the subclass on the first request for a directory and increments the count; close
 * decrements it and, at zero, removes the entry and has the subclass dispose the repository. All
 * three public methods synchronize on the instance, which guards the map and counts.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Shares one repository per directory between all who opened it, and disposes it when the last
 * of them closes it.
 */
public abstract class AbstractRepositoryProvider implements RepositoryProvider {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.repository");

    private final Map<File, Entry> entries = new HashMap<>();

    protected abstract JGitRepository createRepository(File directory);

    protected abstract void disposeRepository(RepositoryHandle repository);

    @Override
    @NotNull
    public synchronized RepositoryHandle open(@NotNull File directory) {
        // Relative and absolute spellings of one directory resolve to the same key and share an
        // entry.
        File key = directory.getAbsoluteFile();
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(createRepository(key));
            entries.put(key, entry);
        }
        entry.count++;
        return entry.repository;
    }

    @Override
    public synchronized void close(@NotNull RepositoryHandle repository) {
        for (Iterator<Entry> it = entries.values().iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            // Handles are matched by identity; a handle not obtained from open falls through to
            // the exception.
            if (entry.repository == repository) {
                if (--entry.count == 0) {
                    it.remove();
                    disposeRepository(repository);
                }
                return;
            }
        }
        throw new IllegalStateException("Repository was not opened here: " + repository);
    }

    public synchronized void logOpenRepositories() {
        LOG.info(entries.size() + " open repositories:");
        for (Map.Entry<File, Entry> entry : entries.entrySet()) {
            LOG.info("  " + entry.getKey() + " (" + entry.getValue().count + "x)");
        }
    }

    private static final class Entry {
        final RepositoryHandle repository;
        int count;

        Entry(RepositoryHandle repository) {
            this.repository = repository;
        }
    }
}
