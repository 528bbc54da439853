/*
 * Selection action that updates a selected submodule entry to its current commit. It is enabled
 * whenever the selection has submodule info; on perform, entries of other object kinds update at
 * once, while true submodules first go through PrepareUpdateTask scheduled on the listener, whose
 * returned step later calls startUpdate or the runner directly. The fields are package-visible
 * because those helper steps read them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SubmoduleUpdateAction extends SelectionAction {
    final UpdateRunner updater;
    final RepositorySessionFactory repositoryProvider;
    final CommandMarker listener;
    final Token host;

    public SubmoduleUpdateAction(@NotNull Selection selection, @NotNull UpdateRunner updater, @NotNull RepositorySessionFactory repositoryProvider, @NotNull CommandMarker listener, @NotNull Token host) {
        super(selection);
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (updater == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (repositoryProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (host == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        // Stored only after every check passes, then init runs last so it sees the fields.
        this.updater = updater;
        this.repositoryProvider = repositoryProvider;
        this.listener = listener;
        this.host = host;
        this.init();
    }

    protected boolean hasRepository(@NotNull Selection selection) {
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Only the presence of submodule info is checked here; its kind is handled in execute.
            return selection.getSubmodule() != null;
        }
    }

    protected void execute(@NotNull Selection selection) {
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            SubmoduleInfo submodule = Assertions.assertNotNull(selection.getSubmodule());
            // The current commit is taken once and carried unchanged through either path.
            Commit commit = submodule.getCurrentCommit();
            if (submodule.getKind() != ObjectType.SUBMODULE) {
                this.startUpdate(selection, submodule, commit);
            } else {
                // Example: an entry of kind SUBMODULE is scheduled as a background task with this
                // action and host, and the update is started later by the step that task returns.
                this.listener.schedule(new PrepareUpdateTask(this, this.host, selection, submodule, commit));
            }
        }
    }

    final void startUpdate(@NotNull Selection selection, SubmoduleInfo submodule, Commit commit) {
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Targets the selection's location and the entry's name, with a commit target whose
            // second argument is null; submodule is dereferenced without a null check.
            this.updater.runUpdate(new UpdateTarget(selection.getLocation(false), submodule.getName()), new CommitTarget(new CommitIdRef(commit), null), this.listener, this.host);
        }
    }

    @Override
    protected boolean isEnabledFor(@NotNull SelectionContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return this.hasRepository((Selection) context);
        }
    }

    @Override
    protected void performFor(@NotNull Object target) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The framework must pass a Selection; any other target fails the cast.
            this.execute((Selection) target);
        }
    }
}
