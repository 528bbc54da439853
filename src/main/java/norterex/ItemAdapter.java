/*
 * Adapts CherryPickHandler's object-typed hooks to selection items. Each override casts its
 * argument to SelectionItem and reads the commit id, the commit listing or whether the item can be
 * picked.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ItemAdapter extends CherryPickHandler {
    final ListedSelectionAction owner;

    ItemAdapter(ListedSelectionAction owner, Settings settings, CommitCache cache, ActionServices adapter,
            ActionContext listener) {
        super(adapter, settings, cache, listener);
        this.owner = owner;
    }

    protected boolean isSelectable(@NotNull SelectionItem item) {
        return SelectionItem.isSelectable(item);
    }

    protected @NotNull CommitListing getRevision(@NotNull SelectionItem item) {
        // Needs the item to have a commit entry, which Assertions.notNull enforces.
        return Assertions.notNull(item.getCommitEntry()).getListing();
    }

    protected Commit getKey(@NotNull SelectionItem item) {
        return item.getCommit();
    }

    @Override
    protected Commit getCommitId(@NotNull Object value) {
        return getKey((SelectionItem) value);
    }

    @Override
    protected @NotNull CommitListing getCommitInfo(@NotNull Object value) {
        return getRevision((SelectionItem) value);
    }

    @Override
    protected boolean isPickable(@NotNull Object value) {
        return isSelectable((SelectionItem) value);
    }
}
