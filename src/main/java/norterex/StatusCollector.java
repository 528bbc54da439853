/*
 * Sorts file changes for rename detection before they reach the next handler. Files staged as
 * added or removed, and untracked or missing files when inexact renames are on, go into one of
 * four lists. They are also registered with the rename tracker and mapped from their status entry
 * back to the change. Every other file, plus repo events, ignored entries, descriptions and the
 * finished check, goes straight to the delegate. The lists and the map are left for the caller to
 * read after the walk.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Tracking of added or removed files to collect data for rename detection.
 */
public class StatusCollector implements StatusHandler {

  private static final Logger2 logger = LoggerFactory.getLogger("norterex.core.status.rename");

  private final Map fileByEntry;
  private final RenameTracker cache;
  private final StatusHandler delegate;
  private final List addedFiles;
  private final List untrackedFiles;
  private final List removedFiles;
  private final List missingFiles;

  public StatusCollector(RenameTracker cache, StatusHandler delegate) {
    this.fileByEntry = new HashMap();
    this.cache = cache;
    this.delegate = delegate;
    this.addedFiles = new ArrayList();
    this.untrackedFiles = new ArrayList();
    this.removedFiles = new ArrayList();
    this.missingFiles = new ArrayList();
  }

  @Override
  public final void processFile(@NotNull FileChange file) {
    final IndexEntry indexEntry = file.getIndexEntry();
    // A file with no index entry gets a null state, so only its change type can route it.
    final IndexState indexEntryState = indexEntry != null ? indexEntry.getState() : null;
    final ChangeType changeType = file.getChangeRecord().getChangeType();

    // Index state wins over change type: an added or removed entry is cached even when its change
    // type would be untracked or missing.
    if (indexEntryState == IndexState.ADDED) {
      logger.debug("Caching ADDED file " + file.getPath());
      addedFiles.add(file);
      cacheEntry(file, new FileStatusEntry(file.getPath(), FileStatus.added, Assertions.check(indexEntry).getObjectId()));
    } else if (indexEntryState == IndexState.REMOVED) {
      logger.debug("Caching REMOVED file " + file.getPath());
      removedFiles.add(file);
      cacheEntry(file, new FileStatusEntry(file.getPath(), FileStatus.removed, Assertions.check(indexEntry).getObjectId()));
    } else if (changeType == ChangeType.UNTRACKED && cache.getInexactRenames()) {
      logger.debug("Caching UNRACKED file " + file.getName());
      untrackedFiles.add(file);
      // The untracked entry is built with no object id.
      cacheEntry(file, new FileStatusEntry(file.getPath(), FileStatus.untracked, null));
    } else if (changeType == ChangeType.MISSING && cache.getInexactRenames()) {
        logger.debug("Caching MISSING file " + file.getName());
        missingFiles.add(file);
        // A missing file takes its id from the index entry, which the check requires to be
        // present.
        cacheEntry(file, new FileStatusEntry(file.getPath(), FileStatus.missing, Assertions.check(indexEntry).getObjectId()));
    } else {
      // Files cached above are never forwarded, so the delegate does not see them.
      delegate.processFile(file);
    }
  }

  /**
   * Forwards the repository event to the delegate.
   *
   * @param type the type of event
   * @param message the message of the event
   */
  @Override
  public final void processRepoEvent(@NotNull RepoEvent type, @NotNull Label message) {
    delegate.processRepoEvent(type, message);
  }

  /**
   * Forwards the ignored entry to the delegate.
   *
   * @param status path and change record of the ignored file
   */
  @Override
  public final void processIgnored(@NotNull PathStatus status) {
    delegate.processIgnored(status);
  }

  @Override
  public final String describe(RepoPath file) {
    return delegate.describe(file);
  }

  @Override
  public final boolean isFinished() {
    return delegate.isFinished();
  }

  /**
   * Returns the live map, which the collector keeps filling during the walk.
   */
  public final Map getFileByEntry() {
    return fileByEntry;
  }

  public final List getAddedFiles() {
    return addedFiles;
  }

  public final List getUntrackedFiles() {
    return untrackedFiles;
  }

  public final List getRemovedFiles() {
    return removedFiles;
  }

  public final List getMissingFiles() {
    return missingFiles;
  }

  /**
   * Classifies the entry first, then maps it to its change so later lookups can go from entry back
   * to file. Keys compare by identity, since FileStatusEntry defines no equals.
   */
  private void cacheEntry(FileChange file, FileStatusEntry entry) {
    cache.classify(entry);
    fileByEntry.put(entry, file);
  }
}
