/*
 * Builds a map from tracked paths to attribute nodes and creates file-backed blob sources from it.
 * create skips files longer than the size limit. It then maps each remaining path either to one
 * shared empty node or, when content keys are used, to a node found by walking up parent paths.
 * getSource returns a FileBlobSource only for paths present in that map.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BlobSourceFactory {
    private final Map entries;
    private final CleanFilterFactory contentFactory;
    private final File directory;

    public static BlobSourceFactory create(@NotNull File directory, @NotNull Collection<RepoPath> trackedFiles, long fileSizeLimit, boolean useContentKeys, CleanFilterFactory contentFactory) {
        Map entries = new HashMap();
        AttributesNode nullFileAttributes = AttributesNode.empty();
        Iterator iterator = trackedFiles.iterator();

        while(true) {
            RepoPath path;
            File file;
            do {
                if (!iterator.hasNext()) {
                    return new BlobSourceFactory(entries, contentFactory, directory);
                }

                path = (RepoPath)iterator.next();
                // The inner loop skips paths whose file is longer than fileSizeLimit. File.length
                // returns 0 for a missing file, so such paths are kept.
                file = new File(directory, path.toOsPath());
            } while(file.length() > fileSizeLimit);

            if (!useContentKeys) {
                entries.put(path, nullFileAttributes);
            } else {
                // This also caches every ancestor in entries, so ancestor paths become lookup keys
                // as well.
                resolveTreeId(path, entries, directory);
            }
        }
    }

    @NotNull
    public static BlobSource createSource(@NotNull RepoPath path, @Nullable File file, @NotNull AttributesNode index, @Nullable CleanFilterFactory contentFactory) {
        FileBlobSource source = new FileBlobSource(file, contentFactory, path, index);
        return source;
    }

    private BlobSourceFactory(Map entries, CleanFilterFactory contentFactory, File directory) {
        this.entries = entries;
        this.contentFactory = contentFactory;
        this.directory = directory;
    }

    @Nullable
    public BlobSource getSource(@NotNull RepoPath path) {
        AttributesNode index = (AttributesNode)this.entries.get(path);
        // Paths that create skipped, or that were never tracked, give null.
        return index == null ? null : createSource(path, new File(this.directory, path.toOsPath()), index, this.contentFactory);
    }

    @NotNull
    private static AttributesNode resolveTreeId(@Nullable RepoPath path, @NotNull Map entries, @NotNull File gitDir) {
        AttributesNode index;
        if (path == null) {
            index = AttributesNode.forRepository(gitDir);
            entries.put(null, index);
            return index;
        } else {
            index = (AttributesNode)entries.get(path);
            if (index != null) {
                return index;
            } else {
                AttributesNode parentIndex = resolveTreeId(path.getParent(), entries, gitDir);
                index = (AttributesNode)parentIndex.getChild(path);
                entries.put(path, index);
                return index;
            }
        }
    }
}
