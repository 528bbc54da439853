/*
 * Hooks used by repository views: deciding whether to refresh, firing events, and creating
 * presenters and readers. DEFAULT is one shared no-op instance.
 */
package norterex;

public interface RepoOperations {

    RepoOperations DEFAULT = new DefaultRepoOperations();

    boolean shouldRefresh(RepoView state, EntryLookup lookup, GraphRequest request, boolean count)
            throws OperationException;

    void fireEvent(RepoView state, LinkIndex linkIndex);

    Presenter createPresenter(Request request);

    Reader2 createReader(Target target);

}
