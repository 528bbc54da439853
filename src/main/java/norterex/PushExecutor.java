/*
 * Turns selected branches and tags into a push by one of two paths. When every local branch tracks
 * an existing remote branch and all those remote branches sit at one commit, push shows a short
 * confirmation; acceptance flows through ConfirmPushCallback, PushRunnable, confirmAndPush and
 * ConfirmedPushListener into doPush. Otherwise pushWithRemote filters the list and opens a
 * PushDialog for choosing a remote, and PushQueueCallback queues the task from its session. Both
 * paths end with a PushTask on the action context's command runner; the callbacks read the parent,
 * repository and pushHelper fields.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.common.gui.ParentWindow;
import org.jetbrains.annotations.NotNull;

import static norterex.Checks.check;
import static norterex.Checks.notNull;
import static norterex.TaskNames.forName;

public final class PushExecutor {

    private final PushPreferences resolver;
    private final Dialogs owner;
    private final RepositorySessionFactory context;
    final ParentWindow parent;
    final ActionContext repository;
    private final GitSettings settings;
    final PushHelper pushHelper;
    private final ServerContext taskRunner;

    public PushExecutor(
            @NotNull PushPreferences remoteResolver,
            @NotNull Dialogs dialogs,
            @NotNull RepositorySessionFactory operationFactory,
            @NotNull ParentWindow parent,
            @NotNull ActionContext actionContext,
            @NotNull GitSettings settings,
            @NotNull PushHelper pushHelper,
            ServerContext serverContext
    ) {
        this.resolver = remoteResolver;
        this.owner = dialogs;
        this.context = operationFactory;
        this.parent = parent;
        this.repository = actionContext;
        this.settings = settings;
        this.pushHelper = pushHelper;
        this.taskRunner = serverContext;
    }

    public void push(@NotNull final BranchEntry branchEntry, @NotNull final List<Branch> branches) {
        // simple is cleared by the first local branch that cannot go straight to its tracked
        // remote; the loop then stops, so later branches are not sorted into tags or
        // localBranches.
        boolean simple = true;

        final List<Branch> tags = new ArrayList<>();
        final List<Branch> localBranches = new ArrayList<>();
        final PushSelection pushQueue = new PushSelection();

        // c keeps the remote commit of the first tracking branch and every later one must equal
        // it, so two branches whose remote branches point at different commits send the push to
        // the dialog path.
        RemoteKey c = null;
        for (final Branch branch : branches) {
            if (branch.isTag()) {
                tags.add(branch);
                pushQueue.add(branch);
            } else {
                final ParentInfo parentInfo = branchEntry.getRepoView().getParentInfo(branch);
                final Branch remoteBranch = parentInfo != null ? parentInfo.getRemoteBranch() : null;

                // A local branch qualifies only with tracking, a remote branch named by its parent
                // info, and that branch existing on the remote; missing parent info counts as no
                // remote branch.
                if (!branch.hasTracking() || remoteBranch == null || !remoteBranch.isOnRemote(false)) {
                    simple = false;
                    break;
                }

                final RemoteKey commit = notNull(remoteBranch.getCommit());

                localBranches.add(branch);
                pushQueue.add(branch);

                if (c == null) {
                    c = commit;
                } else if (!Objects2.equal(c, commit)) {
                    simple = false;
                    break;
                }
            }
        }

        // If simple still holds the loop ran to the end, so an empty branch list fails here.
        // Otherwise at least one tag or local branch was collected, which is why
        // localBranches.get(0) below is safe to read when there are no tags.
        check(!simple || localBranches.size() > 0 || tags.size() > 0);

        // tracking branches sharing one remote commit: confirm and push directly
        if (simple && (tags.size() <= 0 || branchEntry.getRepoView().getBranches().size() <= 1)) {
            // With no tags the dialog gets the first local branch, else null; the options are
            // built with the general allowForcePush setting.
            final PushConfirmation confirmationDialog = PushConfirmation.create(
                    tags.size() == 0 ? localBranches.get(0) : null,
                    Collections.singleton(branchEntry),
                    false,
                    tags.size() > 0,
                    context,
                    pushQueue.toOptions(AppServices.settings().getSettings().generalSettings().isAllowForcePush()),
                    settings
            );

            final EdtContext monitor = repository.getProgressMonitor();

            // A remote is resolved from the branch only when exactly one local branch was
            // selected, otherwise from null. A null result ends the push with no dialog at all.
            final UrlEntry remote = RemoteResolver.resolveRemote(
                    localBranches.size() == 1 ? localBranches.get(0) : null,
                    branchEntry.getRepoView(),
                    true
            );

            if (remote == null)
                return;

            final PushRunner pusher = new PushRunner(context, this.taskRunner, settings, monitor);

            // The runner's selection covers every given branch, tags included.
            pusher.setSelection(PushRunner.selection(Collections.singleton(branchEntry), branches.toArray(new Branch[branches.size()])));

            final StringBuilder header = new StringBuilder();
            final StringBuilder message = new StringBuilder();
            buildConfirmMessage(localBranches, tags, header, message, remote);

            final ConfirmPushCallback confirmed = new ConfirmPushCallback(
                                    this,
                                    pusher, branchEntry,
                                    pushQueue,
                                    confirmationDialog,
                                    monitor,
                                    remote
                            );
            // With "Confirm before pushing" off (Preferences > Commands) the push runs at once.
            if (!AppServices.settings().getSettings().generalSettings().isConfirmPushOption()) {
                confirmed.handleOption(AbstractCallback.OPTION_CONFIRM);
                return;
            }
            new WarningDialog(WindowHelper.getParent(), header.toString(),
                              message.toString(), WindowHelper.getTitle(), false,
                              null, monitor)
                    .show(confirmed);
        } else {
            // Untracked or diverging branches, and tags in a repository with more than one branch,
            // go through the remote chooser with ask set.
            pushWithRemote(branchEntry, branches, true);
        }
    }

    public void pushWithRemote(
            @NotNull final BranchEntry branchEntry,
            @NotNull final List<Branch> branches,
            boolean ask
    ) {
        List<Branch> tb = new ArrayList<>(branches);

        // remove all remote branches
        Iterator<Branch> i = tb.iterator();
        // Remote branches are dropped while local branches and tags stay; a list of one local
        // branch, one remote branch and one tag leaves two entries.
        while (i.hasNext()) {
            Branch b = i.next();
            if (!b.isLocal() && !b.isTag())
                i.remove();
        }

        final EdtContext monitor = repository.getProgressMonitor();

        if (tb.isEmpty()) {
            MessageDialogs.showInfo(
                    WindowHelper.getOwner(),
                    "No tags or local branches to push.",
                    "You can only push tags or local branches.",
                    false,
                    monitor
            );
            return;
        }

        final List<RemoteEntry> remotes = RemoteChooser.collectEntries(branchEntry.getRepoView(), ask);
        // With no remote configured the user is offered to add one; RemoteAddCallback only adds
        // it, so Push has to be invoked again.
        if (remotes.isEmpty()) {
            new WarningDialog(WindowHelper.getOwner(),
                              "Do you want to add a remote?",
                              "There is no remote repository configured yet." +
                              " To push, you first need to configure that." +
                              " After having added the remote, invoke Push again.",
                              "Add Remote", false, null, monitor)
                    .show(new RemoteAddCallback(this, branchEntry));
            return;
        }

        final PushDialog queue = new PushDialog(remotes, tb, branchEntry, resolver, monitor);
        queue.run(new PushQueueCallback(this, queue));
    }

    /**
     * Runs from PushRunnable after the warning is accepted. Options are rebuilt from the queue
     * with false, unlike the allowForcePush value given to the dialog in push. The listener
     * carries them, the remote and the runner into doPush once the confirmation reports a result.
     */
    final void confirmAndPush(
            final BranchEntry branchEntry,
            final PushSelection pushQueue,
            @NotNull final PushConfirmation confirmationDialog,
            final EdtContext monitor,
            final UrlEntry remote,
            final PushRunner pusher
    ) {
        final PushOptions options = pushQueue.toOptions(false);

        confirmationDialog.push(
                true, false,
                new ConfirmedPushListener(this, pushQueue, branchEntry, remote, options, pusher),
                monitor
        );
    }

    /**
     * Wraps the runner in a fresh session, stores the parameters on it and queues a PushTask named
     * Push. Whether tags are pushed comes from the resolver, not from the selection.
     */
    void doPush(
            final BranchEntry branchEntry,
            final UrlEntry remote,
            final PushOptions options,
            final boolean force,
            final PushRunner pusher
    ) {
        final PushSession session = new PushSession(pusher);
        session.setParams(new PushParams(branchEntry, remote.getEntry(), options, force, resolver.shouldPushTags()));
        this.repository.getCommandRunner().execute(new PushTask(session), forName("Push"));
    }

    /**
     * Fills header and message in place for the warning dialog. For two local branches and tag
     * 'v1' going to 'origin', header becomes Do you want push the selected branches and tag 'v1'?
     * and message becomes 2 branches and 1 tag will be pushed to 'origin'.
     */
    private void buildConfirmMessage(
            final List<Branch> localBranches,
            final List<Branch> tags,
            StringBuilder header,
            StringBuilder message,
            @NotNull UrlEntry remote
    ) {
        final int localBranchesSize = localBranches.size();
        final int tagsSize = tags.size();
        header.append("Do you want push ");

        if (localBranchesSize == 1) {
            header.append("branch '");
            header.append(localBranches.get(0).getShortName());
            header.append("'");
            message.append("1 branch");
        } else if (localBranchesSize > 1) {
            header.append("the selected branches");
            message.append(localBranchesSize);
            message.append(" branches");
        }

        // The joining word is added only when both branches and tags are present.
        if (tagsSize > 0 && localBranchesSize > 0) {
            header.append(" and ");
            message.append(" and ");
        }

        if (tagsSize == 1) {
            header.append("tag '");
            header.append(tags.get(0).getShortName());
            header.append("'");
            message.append("1 tag");
        } else if (tagsSize > 1) {
            header.append("the selected tags");
            message.append(tagsSize);
            message.append(" tags");
        }

        header.append("?");
        message.append(" will be pushed to '");
        message.append(remote.getName());
        message.append("'.");
    }

}
