/*
 * The no-op implementation behind RepoOperations.DEFAULT. It never asks for a refresh and ignores
 * events, and it returns null for both presenters and readers, so code using the default must
 * handle those nulls.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class DefaultRepoOperations implements RepoOperations {

    @Override
    public boolean shouldRefresh(
                @NotNull RepoView state,
                @NotNull EntryLookup lookup,
                @NotNull GraphRequest request,
                boolean count) {
        return false;
    }

    @Override
    public void fireEvent(@NotNull RepoView state, @NotNull LinkIndex linkIndex) {
        // do nothing
    }

    @Override
    public Presenter createPresenter(@NotNull Request request) {
        return null;
    }

    @Override
    public Reader2 createReader(@NotNull Target target) {
        return null;
    }

}
