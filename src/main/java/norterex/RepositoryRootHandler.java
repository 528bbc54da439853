/*
 * Reports the selected repository root to an ActionCallback: run creates a handler and attaches it
 * to the broadcaster, and each selection change passes the root's Keys, whether the node is
 * loaded, and the selected flag, with null and false when no node is selected.
 */
package norterex;

class RepositoryRootHandler extends SelectionTracker {
    private final ActionCallback owner;

    public static void run(ActionCallback owner, OperationContext context, EventBroadcaster broadcaster) {
        new RepositoryRootHandler(owner, context).attach(broadcaster);
    }

    private RepositoryRootHandler(ActionCallback owner, OperationContext context) {
        super(context);
        this.owner = owner;
    }

    protected void handleRoot(RepoNode repoNode, boolean selected) {
        this.owner.update(repoNode != null ? new Keys(repoNode.getRoot()) : null, repoNode != null && repoNode.isLoaded(), selected);
    }

    @Override
    protected void onSelectionChanged(ModelEntry entry, boolean selected) {
        this.handleRoot((RepoNode)entry, selected);
    }
}
