/*
 * Builds the left and right content streams for a conflicting item's diff and decides which
 * conflict side to show. resolve derives the sides the item favours from its index state and
 * change type. It weighs them against the preference, the auto-resolve flag and the panel's mode
 * to pick a target side, then posts that side back to the panel. Finally it loads HEAD, index or
 * working tree content for that side. pickSide makes a standalone side choice from the same item
 * state.
 */
package norterex;

import com.miratra.q.gui.Dispatch;

import java.text.DateFormat;
import java.util.HashSet;
import java.util.Set;

class ConflictResolver implements ChangeSource {
  private final DetailedItemInfo source;
  private final ChangesPanel state;
  private final boolean autoResolve;
  private final ConflictPreference preference;
  private final DetailOptions settings;

  protected ConflictResolver(
      final DetailedItemInfo refItem,
      final ChangesPanel state,
      final boolean group,
      final ConflictPreference firstPref,
      final DetailOptions settings) {

    // Messages use the parameter position; the boolean at position 2 has no check.
    if (refItem == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (state == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (firstPref == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }

    this.source = refItem;
    this.state = state;
    this.autoResolve = group;
    this.preference = firstPref;
    this.settings = settings;
  }

  @Override
  public ContentKey getRepository() {
    // source.getNode() is evaluated once, here; getDirectory is called on that node each time the
    // key is used.
    return source.getNode()::getDirectory;
  }

  @Override
  public RepoPath getRevision() {
    return source.getRefItem().getPath();
  }

  @Override
  public ChangeInputs resolve(final GraphRequest request) {
    final ConflictSide mode = state.getMode();
    final Set<ConflictSide> preferredSides = new HashSet<>();
    if (IndexState.isDeleted(source.getExtra())) {
      preferredSides.add(ConflictSide.INDEX);
    }
    if (!ChangeType.isUnmodified(source.getStatsDetail())) {
      preferredSides.add(ConflictSide.WORKING_TREE);
    }

    final ConflictSide currentMode = state.getActiveMode();
    final ConflictSide targetMode;
    // Trace: PREFER_CURRENT, auto-resolve on, sides {INDEX, WORKING_TREE} and active INDEX give
    // INDEX; with sides {INDEX} only and both modes WORKING_TREE, neither test matches and INDEX
    // is taken.
    if (preference == ConflictPreference.NONE) {
      targetMode = currentMode;
    } else {
      if (preferredSides.isEmpty() || !autoResolve) {
        targetMode = mode;
      } else {
        if (preferredSides.contains(currentMode) && preference == ConflictPreference.PREFER_CURRENT) {
          targetMode = currentMode;
        } else if (preferredSides.contains(mode)) {
          targetMode = mode;
        } else {
          // With both sides in the set, contains(mode) matches either side, so only a single entry
          // is expected here.
          Assertions.assertTrue(preferredSides.size() == 1);
          targetMode = preferredSides.iterator().next(); // use the only one
        }
      }

      // Deferred through Dispatch.runLater, so getActiveMode still returns the old value for the
      // rest of this call; the streams below use targetMode.
      Dispatch.runLater(() -> state.setActiveMode(targetMode), state);
    }

    final DateFormat dateFormat = settings.getFormatting().getDateFormat();

    final ContentStream leftInput;
    final ContentStream rightInput;
    boolean leftProtect = targetMode == ConflictSide.WORKING_TREE;
    boolean rightProtect = true;

    final RepoPath repoPath = source.getRefItem().getPath();
    // WORKING_TREE compares index (left) with the working tree file (right); INDEX compares HEAD
    // (left) with the index (right).
    if (targetMode == ConflictSide.WORKING_TREE) {
      leftInput = loadBaseDiff(request, repoPath, dateFormat);

      final WorkingTreeFiles files = request.getWorkingTreeFiles();
      final GitRepo revisionFile = RevisionFile.loadContent(files.getFile(repoPath), request, dateFormat);
      // A submodule's working tree side is the text of its HEAD commit, held in memory.
      final Object content = revisionFile != null ? revisionFile.getFirst() : null;
      // A ByteContentSource is adapted through its openStream method; any other value, null
      // included, is cast as is.
      rightInput = content instanceof ByteContentSource ? ((ByteContentSource)content)::openStream : (ContentStream)content;
      // A missing file or a FALSE second value clears both protect flags.
      if (revisionFile == null || Boolean.FALSE.equals(revisionFile.getSecond())) {
        leftProtect = false;
        rightProtect = false;
      }
    } else if (targetMode == ConflictSide.INDEX) {

      leftInput = ObjectContentSource.create(request, repoPath, FileVersion.HEAD, dateFormat);
      rightInput = loadBaseDiff(request, repoPath, dateFormat);
    } else {
      throw new UnknownConflictSideException();
    }
    return new ChangeInputs(leftInput, rightInput, leftProtect, rightProtect);
  }

  /**
   * Loads the index content. Only for a submodule path with no index content does it fall back to
   * HEAD; otherwise a null result is returned as is.
   */
  private static ContentStream loadBaseDiff(final GraphRequest request, final RepoPath path, final DateFormat dateFormat) {
    final ObjectContentSource input = ObjectContentSource.create(request, path, FileVersion.INDEX, dateFormat);
    if (input == null) {
      final boolean isSubmodule = request.getSubmodules().contains(path);
      if (isSubmodule) {
        return ObjectContentSource.create(request, path, FileVersion.HEAD, dateFormat);
      }
    }
    return input;
  }

  /**
   * Returns chosenSide when the item is deleted in the index and its file on disk is modified. It
   * returns WORKING_TREE for only the modified file, for added in both, or for a modified file
   * with no index state, and INDEX for only the deletion. Otherwise it returns null, which callers
   * must handle.
   */
  public static ConflictSide pickSide(final DetailedItemInfo refItem, final ConflictSide chosenSide) {
    final IndexState extra = refItem.getExtra();
    final ChangeType status = refItem.getStatsDetail();
    final boolean isDeleteConflict = IndexState.isDeleted(extra);
    final boolean isOverwriteConflict = refItem.getFile().isFile() && ChangeType.isModified(status);
    if (isDeleteConflict && isOverwriteConflict) {
      return chosenSide;
    } else if (isOverwriteConflict) {
      return ConflictSide.WORKING_TREE;
    } else if (isDeleteConflict) {
      return ConflictSide.INDEX;
    } else if (extra == IndexState.ADDED && status == ChangeType.ADDED) {
      return ConflictSide.WORKING_TREE;
    } else if (extra == null && status == ChangeType.MODIFIED) {
      return ConflictSide.WORKING_TREE;
    }
    return null;
  }
}
