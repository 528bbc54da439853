/*
 * Listens to the repository model on the manager's behalf. Each callback rejects null arguments,
 * and a repository change is passed on to RepositoryModelManager.processRoots, which reconciles
 * the tracked roots of that repository with its current nodes.
 */
package norterex;

class RepositoryModelListener implements ModelChangeListener {
    final RepositoryModelManager owner;

    RepositoryModelListener(RepositoryModelManager owner) {
        this.owner = owner;
    }

    @Override
    public void onRepositoryEvent(RepositoryEvent event) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    public void onRootChanged(RepoRoot root) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    @Override
    public void onModelEvent(ModelEvent event) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    @Override
    public void onRepositoryChanged(RepositoryEvent event, ChangeKind kind) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (kind == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // The event object itself is the repository; a change of any kind triggers
            // reconciliation, and an event that is not a GitRepository fails the cast.
            this.owner.processRoots((GitRepository)event);
        }
    }

    @Override
    public void onRootEvent(RootEvent event) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // A root event is treated as the root itself and checked by onRootChanged.
            this.onRootChanged((RepoRoot)event);
        }
    }
}
