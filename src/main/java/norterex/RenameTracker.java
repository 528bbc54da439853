/*
 * Pairs file status entries into renames with JGit's RenameDetector. classify sorts entries into
 * added, untracked, removed and missing lists. detect then runs a first pass of removed against
 * added blob ids. When inexact renames are enabled, a second pass matches missing repository blobs
 * against untracked working tree content, hashed on the fly and served through BlobContentSource.
 * Each RENAME result is mapped back to its entries by path and passed to the listener, and the
 * returned statistics hold each pass's time and the untracked and missing counts.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.diff.ContentSource;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.NullProgressMonitor;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.jetbrains.annotations.NotNull;

public class RenameTracker {

    static final Logger2 LOG = LoggerFactory.getLogger("norterex.status.rename");

    private final JGitRepository repository;
    private final BlobIndex blobIndex;
    private final Condition settings;
    /**
     * When false, detect skips the second pass and reports zero for its time and counts.
     */
    private final boolean inexactRenames;

    private final List<FileStatusEntry> added;
    private final List<FileStatusEntry> untracked;
    private final List<FileStatusEntry> removed;
    private final List<FileStatusEntry> missing;

    public RenameTracker(boolean inexactRenames, @NotNull JGitRepository repository, BlobIndex blobIndex, @NotNull Condition settings) {
        this.inexactRenames = inexactRenames;
        this.repository = repository;
        this.blobIndex = blobIndex;
        this.settings = settings;

        added = new ArrayList<>();
        untracked = new ArrayList<>();
        removed = new ArrayList<>();
        missing = new ArrayList<>();
    }

    public JGitRepository getRepository() {
        return repository;
    }

    public boolean getInexactRenames() {
        return inexactRenames;
    }

    /**
     * Classify the given entry by its status and collect it for rename detection.
     */
    public void classify(FileStatusEntry entry) {
        // Removing from all four lists first means that classifying an entry again moves it rather
        // than duplicating it, and an entry with any other status ends up in none. Removal relies
        // on FileStatusEntry equality.
        added.remove(entry);
        untracked.remove(entry);
        removed.remove(entry);
        missing.remove(entry);

        final FileStatus status = entry.getStatus();
        if (status == FileStatus.added) {
            added.add(entry);
        }
        else if (status == FileStatus.untracked) {
            untracked.add(entry);
        }
        else if (status == FileStatus.removed) {
            removed.add(entry);
        }
        else if (status == FileStatus.missing) {
            missing.add(entry);
        }
    }

    /**
     * Detects renames between removed and added entries and, if enabled,
     * between missing and untracked entries, and reports them to the listener.
     */
    public RenameStatistics detect(RenameListener listener) throws OperationException {

        try {
            return detectRenames(listener);
        }
        catch (IOException e) {
            throw new OperationException(e);
        }
    }

    private RenameStatistics detectRenames(RenameListener listener) throws IOException {
        // Times are wall-clock milliseconds. Example: with inexact renames off and a 12 ms first
        // pass, the result is (12, 0, 0, 0).
        final long t1 = System.currentTimeMillis();
        detectExactRenames(listener);

        final long t2 = System.currentTimeMillis();
        if (!inexactRenames) {
            return new RenameStatistics(t2 - t1, 0, 0L, 0L);
        }
        detectInexactRenames(listener);
        final long t3 = System.currentTimeMillis();
        // The counts are the full list sizes, including entries that were skipped for size or for
        // having no source.
        return new RenameStatistics(t2 - t1, t3 - t2, untracked.size(), missing.size());
    }

    private void detectExactRenames(RenameListener listener) throws IOException {

        RenameDetector pre = RenameDetectorFactory.create(repository.getJGitRepository());
        // Resolves the detector's paths back to entries, for both the old and the new side.
        Map map = new HashMap();

        for (FileStatusEntry status : removed) {
            final String path = status.getPath().getPathString();
            final ObjectId blobId = status.getObjectId();
            pre.add(RenameDetectorFactory.delete(path, blobId));
            map.put(path, status);
        }
        // Without removed entries there is nothing to rename from, so the detector is never run.
        if (map.isEmpty()) {
            return; // we don't have any removed files, hence we can skip all stuff below
        }

        for (FileStatusEntry status : added) {
            final String path = status.getPath().getPathString();
            final ObjectId blobId = status.getObjectId();
            pre.add(RenameDetectorFactory.add(path, blobId));
            map.put(path, status);
        }

        List diffs;
        // The reader is closed once compute returns; the diffs read afterwards carry only paths,
        // change types and scores.
        try (ObjectReader objectReader = repository.getJGitRepository().newObjectReader()) {
            diffs = RenameDetectorFactory.compute(pre, objectReader, null);
        }

        for (Object obj : diffs) {
            DiffEntry diff = (DiffEntry) obj;

                FileStatusEntry srcEntry = (FileStatusEntry) map.get(diff.getOldPath());
                FileStatusEntry dstEntry = (FileStatusEntry) map.get(diff.getNewPath());

                DiffEntry.ChangeType changeType = diff.getChangeType();
                // Other change types, such as unmatched adds and deletes, are not reported.
                if (changeType == DiffEntry.ChangeType.RENAME) {
                    listener.handleRename(srcEntry, dstEntry, diff.getScore());
                }
        }
    }

    private void detectInexactRenames(RenameListener listener) throws IOException {

        // Without a blob index there is no way to hash untracked files or get their sources, so
        // the second pass does nothing.
        if (blobIndex == null) {
            return;
        }

        RenameDetector pre = RenameDetectorFactory.create(repository.getJGitRepository());
        Map map = new HashMap();
        Map<ObjectId, Long> idToSize = new HashMap<>();

        // This reader stays open until the finally below, because BlobContentSource reads
        // repository blobs through it while compute runs.
        ObjectReader reader = repository.getJGitRepository().getObjectDatabase().newReader();
        try {
        // Size limit in bytes, taken from the norterex.renameFileSizeLimit system property with a
        // default of 1000000. It applies to missing blobs here and is handed to the source factory
        // for untracked files.
        int limit = Integer.getInteger("norterex.renameFileSizeLimit", 1000000);
        for (FileStatusEntry status : missing) {
            final String path = status.getPath().getPathString();
            final ObjectId blobId = status.getObjectId();
            long size = reader.getObjectSize(blobId, Constants.OBJ_BLOB);

            // Only sizes strictly above the limit are dropped: a 1000000-byte blob is kept and a
            // 1000001-byte one is not.
            if (size > limit) {
                continue; // skip blobs above the rename detection size limit
            }

            pre.add(RenameDetectorFactory.delete(path, blobId));
            map.put(path, status);
            // Ids in idToSize mark repository blobs, which BlobContentSource sizes from this map
            // and opens through reader.
            idToSize.put(blobId, size);
        }
        if (idToSize.isEmpty()) {
            return; // no missing files to match against
        }

        final Map<ObjectId, BlobSource> idToSource = new HashMap<>();
        final BlobIdComputer blobWriter = blobIndex.getBlobIdComputer();

        Set paths = new HashSet<>();
        for (FileStatusEntry status : untracked) {
            paths.add(status.getPath());
        }

        // The factory receives all untracked paths at once together with the limit; a path it
        // returns no source for is left out of detection.
        BlobSourceFactory factory = blobIndex.createSourceFactory(paths,limit);
        for (FileStatusEntry status : untracked) {
            final String path = status.getPath().getPathString();
            final BlobSource source = factory.getSource(status.getPath());
            if (source == null) {
                continue;
            }
            // The path is mapped before hashing, so an entry whose hashing fails stays in map but
            // never reaches the detector.
            map.put(path, status);

            try {
                // The callback hashes the content with settings and returns the stream unchanged;
                // each computed id is registered as an add and linked to its source for later
                // reading.
                blobWriter.process(source, null, settings, (inputStream, length) -> {
                    // compute the blob id of the working tree content without writing an object
                    final ObjectId blobId = blobWriter.hashStream(inputStream, length, settings);
                    pre.add(RenameDetectorFactory.add(path, blobId));
                    // Keyed by content id: two untracked files with equal content share one entry,
                    // and the later source replaces the earlier one.
                    idToSource.put(blobId, source);
                    return inputStream;
                });

            } catch (IOException e) {
                // A failure for one file is logged and the loop goes on with the rest.
                LOG.warn(e.getMessage(), e);
            }
        }

        final BlobContentSource blobSource = new BlobContentSource(this,idToSize, reader, idToSource, blobWriter);

        // One source serves both sides and tells repository blobs from working tree ones by the
        // map that holds the id.
        ContentSource.Pair blobSourcePair = new ContentSource.Pair(blobSource, blobSource);
        // No reader is passed, so all content comes through the pair.
        List diffs = RenameDetectorFactory.compute(pre, null, blobSourcePair);

        for (Object obj : diffs) {
            DiffEntry diff = (DiffEntry) obj;

            DiffEntry.ChangeType changeType = diff.getChangeType();
            if (changeType == DiffEntry.ChangeType.RENAME) {
                FileStatusEntry srcEntry = (FileStatusEntry) map.get(diff.getOldPath());
                FileStatusEntry dstEntry = (FileStatusEntry) map.get(diff.getNewPath());
                listener.handleRename(srcEntry, dstEntry, diff.getScore());
            }
        }
        } finally {
            reader.close();
        }
    }
}
