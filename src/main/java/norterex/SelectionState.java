/*
 * Holds a snapshot of what is selected in a repository view: branch items, secondary items,
 * commits, refs, tags, mixins and markers, plus flags for the operations the caller allowed. The
 * constructor stores each list by reference and works out whether the items include tracked and
 * untracked branches. Single-value getters return an element only when its list has exactly one,
 * so a multi-selection reads as null. Shelves are found among the markers by type, and they alone
 * decide isAllowed.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectionState {
    /**
     * Passes null for repository and branch names, which the constructor's assertions allow
     * because the item list is empty.
     */
    public static final SelectionState EMPTY = new SelectionState(
        null,
        false,
        Collections.emptyList(),
        null,
        new BranchCandidates(Collections.emptyList()),
        Collections.emptyList(),
        Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
        false,
        false,
        false, false, false, false, false, false
    );
    private final ContentKey repository;
    private final boolean bare;
    private final List items;
    private final BranchNameSource branchNames;
    private final BranchCandidates candidates;
    private final List secondaryItems;
    private final List commits;
    private final List refs;
    private final List tags;
    private final List mixins;
    private final List markers;
    /**
     * Worked out in the constructor from the items' tracking state, not passed in.
     */
    private final boolean hasUnmarkedItems;
    private final boolean hasMarkedItems;
    private final boolean canCopy;
    private final boolean canPaste;
    private final boolean canDelete;
    private final boolean canRename;
    private final boolean canMerge;
    private final boolean canRebase;
    private final boolean canPush;
    private final boolean canPull;

    /**
     * Lists are stored without copying, so later changes by the caller show through the getters
     * and their read-only views.
     */
    public SelectionState(@Nullable ContentKey repository, boolean isBare, @NotNull List items, @Nullable BranchNameSource branchNames, @NotNull BranchCandidates candidates, @NotNull List secondaryItems, @NotNull List commits, @NotNull List refs, @NotNull List tags, @NotNull List mixins, @NotNull List markers, boolean canCopy, boolean canPaste, boolean canDelete, boolean canRename, boolean canMerge, boolean canRebase, boolean canPush, boolean canPull) {
        this.canPush = canPush;
        this.canPull = canPull;
        // Items require a repository, and a repository requires a branch-name source; if either
        // rule fails, the assertion trips.
        Assertions.isTrue(items.size() == 0 || repository != null);
        Assertions.isTrue(repository == null || branchNames != null);
        this.bare = isBare;
        this.repository = repository;
        this.items = items;
        this.branchNames = branchNames;
        this.candidates = candidates;
        this.secondaryItems = secondaryItems;
        this.commits = commits;
        this.refs = refs;
        this.tags = tags;
        this.mixins = mixins;
        this.markers = markers;
        this.canCopy = canCopy;
        this.canPaste = canPaste;
        this.canDelete = canDelete;
        this.canRename = canRename;
        this.canMerge = canMerge;
        this.canRebase = canRebase;
        boolean hasMarked = false;
        boolean hasUnmarked = false;

        // An item counts as marked when its branch has tracking; for example, one tracked and one
        // local-only branch make both flags true, and no items leave both false.
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            BranchItem item = (BranchItem) iterator.next();
            boolean tracked = item.getBranch().hasTracking(true);
            hasMarked |= tracked;
            hasUnmarked |= !tracked;
        }

        this.hasMarkedItems = hasMarked;
        this.hasUnmarkedItems = hasUnmarked;
    }

    @Nullable
    public ContentKey getRepository() {
        return this.repository;
    }

    @NotNull
    public ContentKey requireRepository() {
        return this.repository;
    }

    @NotNull
    public BranchNameSource getBranchNames() {
        return this.branchNames;
    }

    public boolean hasSingleItem() {
        return this.items.size() == 1;
    }

    @Nullable
    public BranchItem getItem() {
        // Null both for no items and for several, since firstOrNull answers only for a list of
        // exactly one.
        return (BranchItem)this.firstOrNull(this.items);
    }

    @NotNull
    public BranchItem requireItem() {
        // The assertion fails unless exactly one item is selected.
        return Assertions.nonNull(this.getItem());
    }

    public List getItems() {
        return Collections.unmodifiableList(this.items);
    }

    @NotNull
    public BranchCandidates getCandidates() {
        return this.candidates;
    }

    public boolean hasUnmarked() {
        return this.hasUnmarkedItems;
    }

    public boolean hasItems() {
        return this.items.size() > 0;
    }

    public boolean hasMarked() {
        return this.hasMarkedItems;
    }

    /**
     * True exactly when getSecondaryItem returns a non-null item.
     */
    public boolean hasSingleSecondaryItem() {
        return this.secondaryItems.size() == 1;
    }

    @Nullable
    public BranchItem getSecondaryItem() {
        return (BranchItem)this.firstOrNull(this.secondaryItems);
    }

    @NotNull
    public BranchItem requireSecondaryItem() {
        return Assertions.nonNull(this.getSecondaryItem());
    }

    public List getSecondaryItems() {
        return Collections.unmodifiableList(this.secondaryItems);
    }

    public boolean hasSecondaryItems() {
        return this.secondaryItems.size() > 0;
    }

    public boolean hasSingleCommit() {
        return this.commits.size() == 1;
    }

    @Nullable
    public CommitItem getCommit() {
        return (CommitItem)this.firstOrNull(this.commits);
    }

    public boolean hasCommits() {
        return this.commits.size() > 0;
    }

    @Nullable
    public UrlEntry pickRef(@Nullable UrlEntry fallback, boolean includePlain, boolean includeMarked) {
        // Only a single selected ref is considered, and zero or several refs return the fallback.
        // A single ref entry is suppressed when includePlain is false, and a single group entry
        // when includeMarked is false.
        UrlEntry rv = (UrlEntry)this.firstOrNull(this.refs);
        if (rv != null) {
            if (rv.isRefEntry() && !includePlain) {
                return null;
            } else if (rv.isGroupEntry() && !includeMarked) {
                return null;
            } else {
                return rv;
            }
        } else {
            return fallback;
        }
    }

    public boolean hasRefs() {
        return this.refs.size() > 0;
    }

    public UrlEntry findUrl(@Nullable UrlEntry fallback, boolean includePlain, boolean includeMarked) {
        return pickRef(fallback, includePlain, includeMarked);
    }

    public boolean hasSelection() {
        return hasRefs();
    }

    public boolean hasSingleTag() {
        return this.tags.size() == 1;
    }

    @Nullable
    public StashEntry getTag() {
        return (StashEntry)this.firstOrNull(this.tags);
    }

    public boolean hasMixins() {
        return this.mixins.size() > 0;
    }

    public boolean hasSingleMixin() {
        return this.mixins.size() == 1;
    }

    @Nullable
    public Request getMixin() {
        return (Request)this.firstOrNull(this.mixins);
    }

    @Nullable
    public UrlEntry getRef() {
        return (UrlEntry)this.firstOrNull(this.refs);
    }

    public boolean hasTags() {
        return this.tags.size() > 0;
    }

    public List getTags() {
        return Collections.unmodifiableList(this.tags);
    }

    public boolean hasMarkers() {
        return this.markers.size() > 0;
    }

    /** The selected shelves, in selection order; they are the markers, as the items are branches. */
    @NotNull
    public List<Shelve> getSelectedShelves() {
        // Builds a new list on each call, keeping marker order and skipping markers of any other
        // type.
        List<Shelve> shelves = new java.util.ArrayList<>();
        for (Object item : this.markers) {
            if (item instanceof Shelve) {
                shelves.add((Shelve) item);
            }
        }
        return shelves;
    }

    /** The shelve if exactly one is selected, else null. */
    @Nullable
    public Shelve getSelectedShelve() {
        List<Shelve> shelves = getSelectedShelves();
        return shelves.size() == 1 ? shelves.get(0) : null;
    }

    /** A bare repository's selection is locked for actions on the work tree. */
    public boolean isLocked() {
        return this.bare;
    }

    /** Allowed although locked: only shelves are selected, which live outside the work tree. */
    public boolean isAllowed() {
        // True only with no branch items and at least one shelve among the markers; other marker
        // types alone do not count.
        return this.items.isEmpty() && !getSelectedShelves().isEmpty();
    }

    public boolean isBare() {
        return this.bare;
    }

    public boolean isCopyAllowed() {
        return this.canCopy;
    }

    public boolean isPasteAllowed() {
        return this.canPaste;
    }

    public boolean isDeleteAllowed() {
        return this.canDelete;
    }

    public boolean isRenameAllowed() {
        return this.canRename;
    }

    public boolean isMergeAllowed() {
        return this.canMerge;
    }

    public boolean isRebaseAllowed() {
        return this.canRebase;
    }

    public boolean isPushAllowed() {
        return this.canPush;
    }

    public boolean isPullAllowed() {
        return this.canPull;
    }

    private Object firstOrNull(List list) {
        // Shared by the single-value getters: it returns the element only when the list has
        // exactly one, so the first of several is never returned.
        return list.size() == 1 ? list.get(0) : null;
    }
}
